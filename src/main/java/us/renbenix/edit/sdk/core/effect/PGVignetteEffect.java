/*
 * Holds vignette settings and turns them into a filter item for the LightZ_Vignette command. The
 * command string carries only the name and an optional opacity segment. Range, the two strengths,
 * scale and a fixed black colour go into the keyed params map. The strengths can be set directly
 * or by key through setParamValue. The min, max, step and no-effect getters describe a fixed range
 * of 0 to 1.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 暗角
 * 
 */

public class PGVignetteEffect extends PGAbsEffect {

    private static final String PARAM_KEY_CENTER_STRONG = "centerStrong";

    private static final String PARAM_KEY_RANGE = "range";
    private static final String PARAM_KEY_VIGNETTE_SCALE = "vignetteScale";

    private static final String PARAM_KEY_VIGNETTE_STRONG = "vignetteStrong";

    private float mCenterStrong;// 中心强度

    /**
     * Defaults are 0.9 for range and 0.7 for scale; only their own setters change them.
     */
    private float mRange = 0.9f;// 暗角范围

    private float mVignetteScale = 0.7f;// 暗角缩放 -- 縦横比

    // 暗角强度
    private float mVignetteStrong;

    /**
     * Percentage; only a value other than 100 adds a segment, so 50 gives
     * LightZ_Vignette|EffectOpacity=50.
     */
    private int mOpacity = 100;

    public PGVignetteEffect() {
        super();
        mEffectKey = "C360_Vignette";
    }

    /**
     * Copies only the two strengths; range, scale and opacity stay as they are here, and a null
     * argument throws NullPointerException.
     */
    public void copyValue(PGVignetteEffect effect) {
        setCenterStrong(effect.getCenterStrong());
        setVignetteStrong(effect.getVignetteStrong());
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem effectItem = new PGFilterResItem();
        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = "LightZ_Vignette";
        if (100 != mOpacity) {
            cmd.cmd += "|EffectOpacity=" + mOpacity;
        }
        // One command object is shared by makeCmd and preCmd at index 0.
        effectItem.makeCmd.put(0, cmd);
        effectItem.preCmd.put(0, cmd);

        // range
        PGFilterParam range = new PGFilterParam();
        range.key = "vignetteRange";
        range.gpu_cmd = "LightZ_Vignette";
        // Floats serialise through String.valueOf, so the default range is published as "0.9".
        range.value = String.valueOf(mRange);
        effectItem.params.put(range.key, range);

        // vignetteStrong value
        PGFilterParam vignetteStrongParam = new PGFilterParam();
        vignetteStrongParam.key = PARAM_KEY_VIGNETTE_STRONG;
        vignetteStrongParam.gpu_cmd = "LightZ_Vignette";
        vignetteStrongParam.value = String.valueOf(mVignetteStrong);
        effectItem.params.put(vignetteStrongParam.key, vignetteStrongParam);

        // centerStrong value
        PGFilterParam centerStrongParam = new PGFilterParam();
        centerStrongParam.key = PARAM_KEY_CENTER_STRONG;
        centerStrongParam.gpu_cmd = "LightZ_Vignette";
        centerStrongParam.value = String.valueOf(mCenterStrong);
        effectItem.params.put(centerStrongParam.key, centerStrongParam);

        // scale
        PGFilterParam vignetteScaleParam = new PGFilterParam();
        vignetteScaleParam.key = PARAM_KEY_VIGNETTE_SCALE;
        vignetteScaleParam.gpu_cmd = "LightZ_Vignette";
        vignetteScaleParam.value = String.valueOf(mVignetteScale);
        effectItem.params.put(vignetteScaleParam.key, vignetteScaleParam);

        // 暗角颜色，固定为黑色
        PGFilterParam vignetteColorParam = new PGFilterParam();
        vignetteColorParam.key = "vignetteColor";
        vignetteColorParam.gpu_cmd = "LightZ_Vignette";
        vignetteColorParam.value = "0,0,0";
        effectItem.params.put(vignetteColorParam.key, vignetteColorParam);

        return effectItem;
    }

    /**
     * Accepts only the vignetteStrong and centerStrong keys; the comparison runs on the constant,
     * so a null key or any other key is ignored.
     */
    public void setParamValue(String key, float value) {
        if (PARAM_KEY_VIGNETTE_STRONG.equals(key)) {
            mVignetteStrong = value;
        } else if (PARAM_KEY_CENTER_STRONG.equals(key)) {
            mCenterStrong = value;
        }
    }

    public float getCenterStrong() {
        return mCenterStrong;
    }

    /**
     * The bounds 0 and 1 with step 0.01 give 101 positions, and the no-effect value 0 equals the
     * minimum for both strengths.
     */
    public float getMaxCenterStrong() {
        return 1.0f;
    }

    public float getMaxVignetteStrong() {
        return 1.0f;
    }

    public float getMinCenterStrong() {
        return 0.0f;
    }

    public float getMinVignetteStrong() {
        return 0.0f;
    }

    public float getNoEffectCenterStrong() {
        return 0.0f;
    }

    public float getNoEffectVignetteStrong() {
        return 0.0f;
    }

    public int getOpacity() {
        return mOpacity;
    }

    public float getRange() {
        return mRange;
    }

    public float getStepCenterStrong() {
        return 0.01f;
    }

    public float getStepVignetteStrong() {
        return 0.01f;
    }

    public float getVignetteScale() {
        return mVignetteScale;
    }

    public float getVignetteStrong() {
        return mVignetteStrong;
    }

    public void setCenterStrong(float centerStrong) {
        mCenterStrong = centerStrong;
    }

    public void setOpacity(int percent) {
        mOpacity = percent;
    }

    public void setRange(float range) {
        mRange = range;
    }

    public void setVignetteScale(float vignetteScale) {
        mVignetteScale = vignetteScale;
    }

    public void setVignetteStrong(float vignetteStrong) {
        mVignetteStrong = vignetteStrong;
    }

}
