/*
 * Builds the filter resource item that draws a watermark object. buildResItem takes the item for
 * key "WaterMark" from PGFilterAPI, switches it to a high-precision command when getPrecision()
 * returns 2, and adds position and blend parameters. setPosition must be called first, since
 * mPosition has no default and building the position string needs it.
 */
package us.renbenix.edit.sdk.core.effect;

import android.graphics.PointF;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGSelfieWatermarkEffect extends PGFilterEffect {

    private PGFilterResItem mResItem;
    private int width;
    private int height;
    private float mScale;
    private PointF mPosition;
    private String waterMarkJson;
    private int mMaxLength;

    public PGSelfieWatermarkEffect() {
        mEffectKey = "WaterMark";
    }

    @Override
    public PGFilterResItem buildResItem() {
        // Each call replaces mResItem, including a clone stored by setResItem.
        mResItem = PGFilterAPI.getInstance().getResItemByKey(mEffectKey);
        String gpuCmd;
        if (getPrecision() == 2) {
            gpuCmd = "DrawObjectHighPrecision";
            // High precision drops every parameter of the fetched item, so only the two added
            // below remain; both command lists must already hold an entry at key 0.
            mResItem.params.clear();
            mResItem.makeCmd.get(0).cmd = "DrawObjectHighPrecision";
            mResItem.preCmd.get(0).cmd = "DrawObjectHighPrecision";
        } else {
            gpuCmd = "DrawObject";
        }
        PGFilterParam objectPositionParam = new PGFilterParam();
        objectPositionParam.key = "objectPosition";
        objectPositionParam.gpu_cmd = gpuCmd;
        // Position and scale are joined without spaces: (120.5, 40) at scale 0.8 gives
        // "120.5,40.0,0.8".
        objectPositionParam.value = mPosition.x + "," + mPosition.y + "," + mScale;
        mResItem.params.put(objectPositionParam.key, objectPositionParam);

        PGFilterParam objectBlendParam = new PGFilterParam();
        objectBlendParam.key = "objectBlendParam";
        objectBlendParam.gpu_cmd = gpuCmd;
        objectBlendParam.value = "1,1";
        mResItem.params.put(objectBlendParam.key, objectBlendParam);
        return mResItem;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public PointF getPosition() {
        return mPosition;
    }

    @Override
    public PGFilterResItem getResItem() {
        return mResItem;
    }

    public float getScale() {
        return mScale;
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    public void setPosition(PointF position) {
        mPosition = position;
    }

    @Override
    public void setResItem(PGFilterResItem resItem) {
        try {
            // Stores a clone instead of the given item; if cloning throws, the previous item
            // stays.
            this.mResItem = (PGFilterResItem) resItem.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }
}
