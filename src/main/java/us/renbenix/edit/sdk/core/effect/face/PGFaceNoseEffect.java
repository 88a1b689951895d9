/*
 * Holds a nose strength, a highlight strength and an RGB color for the effect keyed
 * "C360_Face_Nose_Enhance", all set and read through accessors.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceNoseEffect extends PGAbsEffect {
    private float mNoseHighlightStrong;

    private float mNoseStrong;

    private int mNoseRed;

    private int mNoseGreen;

    private int mNoseBlue;

    public PGFaceNoseEffect() {
        super();
        mEffectKey = "C360_Face_Nose_Enhance";

    }

    public float getNoseStrong() {
        return mNoseStrong;
    }

    public int getNoseRed() {
        return mNoseRed;
    }

    public int getNoseGreen() {
        return mNoseGreen;
    }

    public int getNoseBlue() {
        return mNoseBlue;
    }

    public float getNoseHighlightStrong() {
        return mNoseHighlightStrong;
    }

    /**
     * Stores 30 percent of the argument, so setNoseStrong(1.0f) makes getNoseStrong return 0.3f.
     */
    public void setNoseStrong(float strong) {
        mNoseStrong = 0.3f * strong;
    }

    public void setNoseColor(int red, int green, int blue) {
        mNoseRed = red;
        mNoseGreen = green;
        mNoseBlue = blue;
    }

    /**
     * Unlike setNoseStrong, this stores the highlight strength unscaled.
     */
    public void setNoseHighlightStrong(float strong) {
        mNoseHighlightStrong = strong;
    }

    @Override
    public PGFilterResItem buildResItem() {

        return null;
    }
}
