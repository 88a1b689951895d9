/*
 * Holds image-adjust settings: a crop rectangle in normalized 0..1 image coordinates, which crop()
 * derives from the image and preview sizes, and three mirror flags that setEnableMirror() stores
 * and the getters return unchanged. The crop rectangle stays null until crop() has been called.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.androidsdk.PGRect;

public class PGAdjust {
    
    /**
     * 裁剪区域
     */
    private PGRect mCropRect;

    /**
     * 是否镜像X.
     */
    private boolean mMirrorX = false;

    /**
     * 是否镜像Y.
     */
    private boolean mMirrorY = false;

    /**
     * 是否允许镜像.
     */
    private boolean mEnableMirror = false;
    

    
    /**
     * @param imageWidth 图片宽
     * @param imageHeight 图片高
     * @param previewWidth 预览区域的宽
     * @param previewHeight 预览区域的高
     * @param rotation 旋转
     */
    public void crop(int imageWidth, int imageHeight, int previewWidth, int previewHeight, int rotation) {
        mCropRect = new PGRect();
        // Comparing the height scale with the width scale picks which pair of edges to trim
        // equally; e.g. for a 1000x1000 image and a 500x400 preview, 0.4 < 0.5, so X_1 = (1000 -
        // 400*1000/500)/2/1000 = 0.1 and X_2 = 0.9, while Y spans 0..1.
        if (previewHeight / (float)imageHeight < previewWidth / (float)imageWidth) {
            mCropRect.setX_1((imageHeight - (float)previewHeight * imageWidth / previewWidth) / 2 / (float)imageHeight);
            mCropRect.setY_1(0);
            mCropRect.setX_2(1 - mCropRect.getX_1());
            mCropRect.setY_2(1);
        } else if (previewHeight / (float)imageHeight > previewWidth / (float)imageWidth) {
            mCropRect.setX_1(0);
            mCropRect.setY_1((imageWidth - previewWidth / (float)previewHeight * imageHeight) / 2 / (float)imageWidth);
            mCropRect.setX_2(1);
            mCropRect.setY_2(1 - mCropRect.getY_1());
        } else {
            mCropRect.setX_1(0);
            mCropRect.setY_1(0);
            mCropRect.setX_2(1);
            mCropRect.setY_2(1);
        }
        // For quarter turns the rect is rebuilt with its X and Y bounds passed in swapped order;
        // any other rotation value leaves it as computed.
        if (rotation == 90 || rotation == 270) {
            mCropRect = new PGRect(mCropRect.getY_1(), mCropRect.getX_1(), mCropRect.getY_2(), mCropRect.getX_2());
        }
    }
    
    
    /**
     * 设置是否允许镜像.
     * @param enableMirror 是否允许镜像
     * @param mirrorX 是否镜像X
     * @param mirrorY 是否镜像Y　
     */
    public void setEnableMirror(boolean enableMirror, boolean mirrorX, boolean mirrorY) {
        mEnableMirror = enableMirror;
        mMirrorX = mirrorX;
        mMirrorY = mirrorY;
    }
    
    public PGRect getCropRect() {
        return mCropRect;
    }

    public boolean isEnableMirror() {
        return mEnableMirror;
    }

    public boolean isMirrorX() {
        return mMirrorX;
    }

    public boolean isMirrorY() {
        return mMirrorY;
    }
    
}
