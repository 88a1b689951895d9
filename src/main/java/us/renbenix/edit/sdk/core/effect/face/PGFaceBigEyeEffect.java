/*
 * Holds one float strength for the effect keyed "C360_Face_Big_Eye"; setStrong stores the value
 * unchanged and getStrong returns it, with no range check.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceBigEyeEffect extends PGAbsEffect {

    private float mStrong;

    public PGFaceBigEyeEffect() {
        super();
        mEffectKey = "C360_Face_Big_Eye";
    }

    public float getStrong() {
        return mStrong;
    }

    public void setStrong(float strong) {
        this.mStrong = strong;
    }

    @Override
    public PGFilterResItem buildResItem() {
        return null;
    }

}
