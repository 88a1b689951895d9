package jigsaw;

/**
 * Padding changes for collage items. In JigsawPaddingAdjuster the AndLayout variants also update
 * item bounds.
 */
public interface JigsawAdjuster {
    void applyInnerPadding(float dx, float dy);

    void applyInnerPaddingAndLayout(float dx, float dy);

    void applyOuterPadding(float dx, float dy);

    void applyOuterPaddingAndLayout(float dx, float dy);
}
