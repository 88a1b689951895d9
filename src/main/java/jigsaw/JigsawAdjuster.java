/*
 * Sets inner or outer cell padding from rate times size; the AndLayout variants also resize items.
 */
package jigsaw;

public interface JigsawAdjuster {
    void applyInnerPadding(float rate, float size);

    void applyInnerPaddingAndLayout(float rate, float size);

    void applyOuterPadding(float rate, float size);

    void applyOuterPaddingAndLayout(float rate, float size);
}
