/*
 * Packages one request to a native mosaic renderer: a constructor records the renderer handle, the
 * operation kind and its arguments, and run later makes the matching PGNativeMethod call. Each
 * outcome lands in one of three result fields, read back through GetBooleanResult, GetIntResult or
 * GetMosaicResult, so those getters only reflect the operation after run has returned. Width,
 * height and step number fill the int result, GET_MOSAIC_RESULT fills the byte array, and most
 * other kinds fill the boolean.
 */
package us.renbenix.androidsdk;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

class PGMosaicAction extends PGMosaicActionBase {
    /**
     * Selects the branch run takes; each constant carries a fixed integer, numbered 0 to 22 in
     * declaration order, while the switch in run matches on the constant itself.
     */
    public enum ParamType {
        UNDEFINE(0),
        SET_IMAGE_PATH(1),
        SET_IMAGE_BITMAP(2),
        SET_MOSAIC_TYPE(3),
        SET_BRUSH_THICKNESS(4),
        DRAW_MOSAIC_START(5),
        DRAW_MOSAIC_AT_POINT(6),
        DRAW_MOSAIC_STOP(7),
        UPDATE_PREVIEW_IMAGE(8),
        GET_MOSAIC_RESULT(9),
        GET_DETAILS_RECT(10),
        CLEAN_MOSAIC_IMAGE(11),
        GET_MOSAIC_IMAGEWIDTH(12),
        GET_MOSAIC_IMAGEHEIGHT(13),
        SAVE_MOSAIC_IMAGETOSTEPLIST(14),
        FORWARD_MOSAIC_STEP(15),
        BACKWARD_MOSAIC_STEP(16),
        GET_CURRENT_STEPNUM(17),
        SET_MAX_STEP(18),
        SAVE_MOSAIC_RESULT(19),
        STOP_RENDER_THREAD(20),
        SAVE_MOSAIC_RESULT_PNG(21),
        SET_IMAGE_PATH_PNG(22);

        private int index;
        ParamType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Handle passed as the first argument to every native call in run; it stays 0 for the
     * no-argument constructor.
     */
    private long mRendererPointer = 0L;
    private String mImagePath = null;
    private Bitmap mBitmap = null;
    private ParamType mType = ParamType.UNDEFINE;
    private PGMosaicRenderer.MosaicType mMosaicType;
    private AssetManager mAssetManager;
    private String[] mTexturePaths;
    /**
     * Also carries the maximum step count when the action's type is SET_MAX_STEP, since the int
     * constructor accepts any type.
     */
    private int mBrushThickness;
    /**
     * Interleaved x,y coordinates, so its length is twice mPointsCount; three points give six
     * ints.
     */
    private int[] mPointsBuffer;
    private int mPointsCount;
    /**
     * These three results keep their defaults (false, null, 0) until run executes a branch that
     * writes them.
     */
    private boolean mBoolResult = false;
    private byte[] mMosaicResult = null;
    private int mIntResult = 0;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    /**
     * Sent to both the JPEG and the PNG save calls.
     */
    private int mJpegQuality;

    boolean GetBooleanResult() {
        return mBoolResult;
    }

    int GetIntResult() {
        return mIntResult;
    }

    byte[] GetMosaicResult(){
        return mMosaicResult;
    }

    /**
     * Carries no renderer handle; run makes no native call for this type.
     */
    PGMosaicAction() {
        mType = ParamType.STOP_RENDER_THREAD;
    }

    PGMosaicAction(long rendererPointer, String imagePath) {
        mRendererPointer = rendererPointer;
        mImagePath = imagePath;
        mType = ParamType.SET_IMAGE_PATH;
    }

    /**
     * Fixes the type to SAVE_MOSAIC_RESULT, with imagePath as the output file.
     */
    PGMosaicAction(long rendererPointer, String imagePath, int jpegQuality) {
        mRendererPointer = rendererPointer;
        mImagePath = imagePath;
        mJpegQuality = jpegQuality;
        mType = ParamType.SAVE_MOSAIC_RESULT;
    }

    /**
     * Used where a path operation needs an explicit type, such as SET_IMAGE_PATH_PNG.
     */
    PGMosaicAction(long rendererPointer, String imagePath, ParamType type) {
        mRendererPointer = rendererPointer;
        mImagePath = imagePath;
        mType = type;
    }

    PGMosaicAction(long rendererPointer, String imagePath, int jpegQuality,ParamType type) {
        mRendererPointer = rendererPointer;
        mImagePath = imagePath;
        mJpegQuality = jpegQuality;
        mType = type;
    }

    PGMosaicAction(long rendererPointer, Bitmap bitmap, ParamType type) {
        mRendererPointer = rendererPointer;
        mBitmap = bitmap;
        mType = type;
    }

    /**
     * Copies the list into a new array in order, so adding to or removing from the list later does
     * not change this action; an empty list yields an empty array.
     */
    PGMosaicAction(long rendererPointer, PGMosaicRenderer.MosaicType type, List<String> mosaicTextureList, AssetManager assets) {
        mRendererPointer = rendererPointer;
        mMosaicType = type;
        mAssetManager = assets;
        int size = mosaicTextureList.size();
        mTexturePaths = new String[size];
        for(int i=0;i<size;i++) {
            mTexturePaths[i] = mosaicTextureList.get(i);
        }
        mType = ParamType.SET_MOSAIC_TYPE;
    }

    /**
     * Shared by SET_BRUSH_THICKNESS and SET_MAX_STEP, which both read the stored int.
     */
    PGMosaicAction(long rendererPointer, int BrushThickness, ParamType type) {
        mRendererPointer = rendererPointer;
        mBrushThickness = BrushThickness;
        mType = type;
    }

    /**
     * For operations needing only the handle, such as DRAW_MOSAIC_START or the width, height and
     * step queries.
     */
    PGMosaicAction(long rendererPointer, ParamType type) {
        mRendererPointer = rendererPointer;
        mType = type;
    }

    /**
     * Flattens the points into pairs; (10,20) and (30,40) become [10,20,30,40] with mPointsCount
     * 2.
     */
    PGMosaicAction(long rendererPointer, List<PGMosaicRenderer.PGMosaicPoint> points) {
        mRendererPointer = rendererPointer;
        mType = ParamType.DRAW_MOSAIC_AT_POINT;
        mPointsCount = points.size();
        mPointsBuffer = new int[mPointsCount*2];
        for(int i=0,j=0;i<mPointsCount;i++) {
            mPointsBuffer[j++] = points.get(i).x;
            mPointsBuffer[j++] = points.get(i).y;
        }
    }

    /**
     * Stores the rectangle edges together with the bitmap, fixing the type to GET_DETAILS_RECT.
     */
    PGMosaicAction(long rendererPointer, int left, int top, int right, int bottom, Bitmap bitmap) {
         mRendererPointer = rendererPointer;
         mType = ParamType.GET_DETAILS_RECT;
         mBitmap = bitmap;
         mLeft = left;
         mTop = top;
         mRight = right;
         mBottom = bottom;
    }

    public void run() {
        switch (mType) {
            case SET_IMAGE_PATH:
                mBoolResult = true;
                 mBoolResult =   PGNativeMethod.setMosaicImage(mRendererPointer, mImagePath);
                break;
            case SET_IMAGE_BITMAP:
                mBoolResult = PGNativeMethod.setMosaicImageByBitmap(mRendererPointer, mBitmap);
                break;
            case SET_MOSAIC_TYPE:
                mBoolResult = PGNativeMethod.setMosaicType(mRendererPointer, mMosaicType.getIndex(), mTexturePaths, mAssetManager);
                break;
            case SET_BRUSH_THICKNESS:
                mBoolResult = PGNativeMethod.setBrushThickness(mRendererPointer, mBrushThickness);
                break;
            case DRAW_MOSAIC_START:
                mBoolResult = PGNativeMethod.drawMosaicStart(mRendererPointer);
                break;
            case DRAW_MOSAIC_AT_POINT:
                // Passes the number of ints, not points; for two points this is 4.
                mBoolResult = PGNativeMethod.drawMosaicAtPoints(mRendererPointer, mPointsBuffer, mPointsCount*2);
                break;
            case DRAW_MOSAIC_STOP:
                mBoolResult = PGNativeMethod.drawMosaicStop(mRendererPointer);
                break;
            case UPDATE_PREVIEW_IMAGE:
                mBoolResult = PGNativeMethod.updatePreviewImageWithSize(mRendererPointer, mBitmap);
                break;
            case GET_MOSAIC_RESULT:
                // Stores the array returned by the native call as is.
                mMosaicResult = PGNativeMethod.getMosaicResult(mRendererPointer);
                break;
            case GET_DETAILS_RECT:
                mBoolResult = PGNativeMethod.getDetailsRect(mRendererPointer, mLeft, mTop, mRight, mBottom, mBitmap);
                break;
            case CLEAN_MOSAIC_IMAGE:
                // Writes no result field, so a getter keeps returning its prior value.
                PGNativeMethod.cleanMosaicImage(mRendererPointer);
                break;
            case GET_MOSAIC_IMAGEWIDTH:
                mIntResult = PGNativeMethod.getMosaicImageWidth(mRendererPointer);
                break;
            case GET_MOSAIC_IMAGEHEIGHT:
                mIntResult = PGNativeMethod.getMosaicImageHeight(mRendererPointer);
                break;
            case SAVE_MOSAIC_IMAGETOSTEPLIST:
                mBoolResult = PGNativeMethod.saveMosaicImageToStepList(mRendererPointer);
                break;
            case FORWARD_MOSAIC_STEP:
                mBoolResult = PGNativeMethod.forwardMosaicStep(mRendererPointer);
                break;
            case BACKWARD_MOSAIC_STEP:
                mBoolResult = PGNativeMethod.backwardMosaicStep(mRendererPointer);
                break;
            case GET_CURRENT_STEPNUM:
                mIntResult = PGNativeMethod.getCurrentStepNum(mRendererPointer);
                break;
            case SET_MAX_STEP:
                // Reads the thickness field, which holds the maximum step count for this type.
                mBoolResult = PGNativeMethod.setMaxMosaicStep(mRendererPointer, mBrushThickness);
                break;
            case SAVE_MOSAIC_RESULT:
                mBoolResult = PGNativeMethod.saveMosaicResult(mRendererPointer, mImagePath,mJpegQuality);
                break;
            case STOP_RENDER_THREAD:
                break;
            case SAVE_MOSAIC_RESULT_PNG:
                Log.i(LOG_TAG,"saveMosaicResultAsPNG:" + mImagePath);
                // The quality value is forwarded here as well, even though the output is PNG.
                mBoolResult = PGNativeMethod.saveMosaicResultAsPNG(mRendererPointer, mImagePath, mJpegQuality);
                break;
            case SET_IMAGE_PATH_PNG:
                Log.i(LOG_TAG,"setMosaicImageByPNG" + mImagePath);
                mBoolResult = PGNativeMethod.setMosaicImageByPNG(mRendererPointer, mImagePath);
                break;
            // UNDEFINE ends up here, leaving every result at its default.
            default:
                break;
        }
    }

}
