package us.renbenix.androidsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the edit SDK's mosaic renderer (the licensed renderer is not in this tree). It
 * starts a MosaicRenderThread for the key and runs each call there as a PGMosaicAction, waiting
 * for its result; the mosaic calls themselves are the PGNativeMethod stand-in, which draws no
 * mosaic.
 */
public class PGMosaicRenderer {

    /**
     * Mosaic brush kinds; the index is what the native renderer takes. The kinds are the native
     * renderer's, which this tree does not have.
     */
    public enum MosaicType {
        /**
         * This stub declares no constants, so no MosaicType value exists to pass to setMosaicType.
         */
        ;

        private final int index;

        MosaicType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public static class PGMosaicPoint {
        public int x;
        public int y;
    }

    private final MosaicRenderThread mThread;
    private final long mPointer;

    public PGMosaicRenderer(String key, Context context) {
        Object lock = new Object();
        mThread = new MosaicRenderThread(key, context, lock);
        synchronized (lock) {
            mThread.start();
            try {
                lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mPointer = mThread.GetSdkRendererPointer();
    }

    private PGMosaicAction run(PGMosaicAction action) {
        synchronized (action) {
            mThread.setAction(action);
            try {
                action.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return action;
    }

    public boolean setMosicImage(String filePath) {
        return run(new PGMosaicAction(mPointer, filePath)).GetBooleanResult();
    }

    public boolean setMosaicImageByPNG(String filePath) {
        return run(new PGMosaicAction(mPointer, filePath, PGMosaicAction.ParamType.SET_IMAGE_PATH_PNG)).GetBooleanResult();
    }

    public boolean saveMosaicResult(String filePath, int quality) {
        return run(new PGMosaicAction(mPointer, filePath, quality)).GetBooleanResult();
    }

    public boolean saveMosaicResultAsPNG(String filePath, int quality) {
        return run(new PGMosaicAction(mPointer, filePath, quality,
                PGMosaicAction.ParamType.SAVE_MOSAIC_RESULT_PNG)).GetBooleanResult();
    }

    public byte[] getMosaicResult() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.GET_MOSAIC_RESULT)).GetMosaicResult();
    }

    public boolean setMosaicType(MosaicType type, List<String> texturePaths, AssetManager assetManager) {
        return run(new PGMosaicAction(mPointer, type, texturePaths, assetManager)).GetBooleanResult();
    }

    public boolean setBrushThickness(int radius) {
        return run(new PGMosaicAction(mPointer, radius, PGMosaicAction.ParamType.SET_BRUSH_THICKNESS)).GetBooleanResult();
    }

    public boolean setMaxMosaicStep(int step) {
        return run(new PGMosaicAction(mPointer, step, PGMosaicAction.ParamType.SET_MAX_STEP)).GetBooleanResult();
    }

    public boolean updatePreviewImageWithSize(Bitmap previewImage) {
        return run(new PGMosaicAction(mPointer, previewImage,
                PGMosaicAction.ParamType.UPDATE_PREVIEW_IMAGE)).GetBooleanResult();
    }

    public boolean drawMosaicStart() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.DRAW_MOSAIC_START)).GetBooleanResult();
    }

    public boolean drawMosaicAtPoints(List<PGMosaicPoint> points) {
        return run(new PGMosaicAction(mPointer, points)).GetBooleanResult();
    }

    public boolean drawMosaicStop() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.DRAW_MOSAIC_STOP)).GetBooleanResult();
    }

    public boolean saveMosaicImageToStepList() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.SAVE_MOSAIC_IMAGETOSTEPLIST)).GetBooleanResult();
    }

    public boolean forwardMosaicStep() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.FORWARD_MOSAIC_STEP)).GetBooleanResult();
    }

    public boolean backwardMosaicStep() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.BACKWARD_MOSAIC_STEP)).GetBooleanResult();
    }

    public void cleanMosaicImage() {
        run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.CLEAN_MOSAIC_IMAGE));
    }

    public boolean getDetailsRect(int left, int top, int right, int bottom, Bitmap roi) {
        return run(new PGMosaicAction(mPointer, left, top, right, bottom, roi)).GetBooleanResult();
    }

    public int getMosaicImageWidth() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.GET_MOSAIC_IMAGEWIDTH)).GetIntResult();
    }

    public int getMosaicImageHeight() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.GET_MOSAIC_IMAGEHEIGHT)).GetIntResult();
    }

    public int getCurrentStepNum() {
        return run(new PGMosaicAction(mPointer, PGMosaicAction.ParamType.GET_CURRENT_STEPNUM)).GetIntResult();
    }
}
