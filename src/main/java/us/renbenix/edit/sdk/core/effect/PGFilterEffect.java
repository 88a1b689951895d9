/*
 * Builds a filter from the key or from an item given directly, and writes the opacity into the
 * filter as a parameter.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.edit.sdk.core.utils.SdkLog;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * An installed filter, by its key, drawn at an opacity of 0..100 (100 by default).
 */
public class PGFilterEffect extends PGAbsEffect {

    /**
     * The opacity parameter: it has no gpu_cmd, and the process strategies add it to the effect
     * command as "|EffectOpacity=value".
     */
    public static final String PARAM_KEY_OPACITY = "EffectOpacity";

    /**
     * Stored as given; nothing here clamps it to 0..100.
     */
    private int mOpacity = 100;

    private PGFilterResItem mResItem;

    public void setEffectKey(String effectKey) {
        mEffectKey = effectKey;
    }

    public void setOpacity(int opacity) {
        mOpacity = opacity;
    }

    public PGFilterResItem getResItem() {
        return mResItem;
    }

    /**
     * Uses this item instead of looking the key up in PGFilterAPI.
     */
    public void setResItem(PGFilterResItem resItem) {
        // A key is still needed for equality even when an item is set, because equals in
        // PGAbsEffect compares keys.
        mResItem = resItem;
    }

    /**
     * A copy of the filter (the item set, else the installed one of this key) carrying the opacity,
     * so the shared item is not changed. Null when the key is not installed.
     */
    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem source = mResItem;
        if (source == null && mEffectKey != null) {
            // Only looked up when no item was set, so an item given here always wins over the
            // installed one.
            source = PGFilterAPI.getInstance().getResItemByKey(mEffectKey);
        }
        if (source == null) {
            SdkLog.e("PGFilterEffect", "Filter not installed: " + mEffectKey);
            // The render pass gets no item. This also covers a null key, which is logged as
            // "null".
            return null;
        }
        PGFilterResItem resItem;
        try {
            resItem = (PGFilterResItem) source.clone();
        } catch (CloneNotSupportedException e) {
            // A failed copy is treated like a missing filter.
            return null;
        }
        PGFilterParam opacity = resItem.params.get(PARAM_KEY_OPACITY);
        // A filter without its own opacity parameter gets one with an empty gpu_cmd, so the
        // strategies always find a value.
        if (opacity == null) {
            opacity = new PGFilterParam();
            opacity.key = PARAM_KEY_OPACITY;
            opacity.filter_key = resItem.key;
            opacity.gpu_cmd = "";
            resItem.params.put(opacity.key, opacity);
        }
        // An opacity of 60 becomes the string "60".
        opacity.value = String.valueOf(mOpacity);
        return resItem;
    }
}
