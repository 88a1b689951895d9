/*
 * Each constant carries a fixed height-to-width fraction. Example: Ratio_16_9 is 9 / 16 = 0.5625,
 * so a photo 1000 px wide gets a strip 562.5 px high.
 */
package us.renbenix.april.module.jigsaw;

/**
 * The strip ratio of a splice (long image): each photo's strip height as a fraction of its
 * width. Orig keeps every photo's own ratio; its value is used for a photo whose bitmap is
 * missing.
 */
public enum SpliceRatioType {
    Orig(1f),
    Ratio_16_9(9f / 16f),
    Ratio_4_3(3f / 4f),
    Ratio_1_1(1f);

    private final float value;

    SpliceRatioType(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
