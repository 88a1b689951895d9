package us.renbenix.androidsdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the edit SDK's native image renderer (the licensed renderer is not in this tree).
 * renderAction runs the method on the SDK's own render thread, one at a time in order, and
 * returns at once, so the result always comes after the call. The thread starts with the first
 * action and ends with destroySDK. The key is taken as given: the stand-in draws no effect and
 * checks no licence.
 */
public class PGImageSDK {

    private ExecutorService mRenderThread;

    public PGImageSDK(Context context, String key, byte[] shader) {
    }

    public synchronized void renderAction(final PGRendererMethod method) {
        if (mRenderThread == null) {
            mRenderThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "PGImageSDK");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        mRenderThread.execute(new Runnable() {
            @Override
            public void run() {
                method.rendererAction();
            }
        });
    }

    /**
     * Actions already queued still run; the thread ends after them.
     */
    public synchronized void destroySDK() {
        if (mRenderThread != null) {
            mRenderThread.shutdown();
            mRenderThread = null;
        }
    }

    public boolean isSupportHighPrecision() {
        return true;
    }

    /**
     * Skin colour measuring is the native renderer's; the stand-in has none (null).
     */
    public double[] getBenchmarkSkinColor(byte[] imageData, int recW, int recH, int imageWidth, int imageHeight,
                                          int pixStride, int rowStride, int format, int mirror) {
        return null;
    }

    public float getSkinAverageBrightness(byte[] imageData, int recW, int recH, int imageWidth, int imageHeight,
                                          int pixStride, int rowStride, int format, int mirror) {
        return 0f;
    }

    public void destroyCpuSkinSoftenEngine() {
    }

    public void PortraitEditorClean() {
    }
}
