/*
 * Holds a strength and an RGB color for the effect keyed "C360_Face_Black_Eye", which are set and
 * read through accessors.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceBlackEyeEffect extends PGAbsEffect {

    private float mBlackEyeStrong;

    private int mBlackEyeRed;

    private int mBlackEyeGreen;

    private int mBlackEyeBlue;

    public PGFaceBlackEyeEffect() {
        super();
        mEffectKey = "C360_Face_Black_Eye";
    }

    public float getBlackEyeStrong() {
        return mBlackEyeStrong;
    }

    /**
     * Stores half the given value, so setBlackEyeStrong(0.8f) makes getBlackEyeStrong return 0.4f;
     * callers that read it back get the scaled number.
     */
    public void setBlackEyeStrong(float strong) {
        mBlackEyeStrong = 0.5f * strong;
    }

    /**
     * The three channels are stored as given, with no clamping to any range.
     */
    public void setBlackEyeColor(int red, int green, int blue) {
        mBlackEyeRed = red;
        mBlackEyeGreen = green;
        mBlackEyeBlue = blue;
    }

    public int getBlackEyeRed() {
        return mBlackEyeRed;
    }

    public int getBlackEyeGreen() {
        return mBlackEyeGreen;
    }

    public int getBlackEyeBlue() {
        return mBlackEyeBlue;
    }

    @Override
    public PGFilterResItem buildResItem() {
        return null;
    }

}
