package us.renbenix.edit.sdk.core.live;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.edit.sdk.core.effect.PGAdjust;
import us.renbenix.edit.sdk.core.exception.UnsupportDataFormatException;

/**
 * Stand-in for the edit SDK's live camera renderer (the licensed renderer is not in this tree).
 * It draws no frame: each frame is taken and reported finished (code 0, no image) to the live
 * callback, and there is no frame to read back (getLiveFrame gives null).
 */
public class PGLiveEffectAPIImpl {

    public interface ILiveCallback {
        void onLiveFinish(int returnCode, Object obj);
    }

    private PGGLSurfaceView mView;
    private ILiveCallback mLiveCallback;

    public void setPGGLSurfaceView(PGGLSurfaceView view) {
        mView = view;
    }

    public void setLiveCallback(ILiveCallback callback) {
        mLiveCallback = callback;
    }

    public void live(SurfaceTexture frame, int width, int height, int mirror, int angle, int dataFormat,
                     int format, int frameId, boolean isFront, int background, Object[] effects,
                     PGAdjust adjust, boolean readPixel, boolean useReadPixel, boolean resetEGLBind)
            throws UnsupportDataFormatException {
        if (frame == null) {
            throw new UnsupportDataFormatException("No frame");
        }
        finish();
    }

    public void live(byte[] data, int width, int height, int mirror, int angle, int dataFormat,
                     int frameId, boolean isFront, int background, Object[] effects, PGAdjust adjust,
                     boolean readPixel, boolean useReadPixel, boolean resetEGLBind)
            throws UnsupportDataFormatException {
        if (data == null) {
            throw new UnsupportDataFormatException("No frame");
        }
        finish();
    }

    private void finish() {
        if (mView != null && mLiveCallback != null) {
            mLiveCallback.onLiveFinish(0, null);
        }
    }

    public Bitmap getLiveFrame(int left, int top, int width, int height, int surfaceWidth,
                               int surfaceHeight, int orientation) {
        return null;
    }

    public void resetTexture() {
    }
}
