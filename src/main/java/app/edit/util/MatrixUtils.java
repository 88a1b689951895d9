/*
 * Mirrors a matrix's output in place by scaling it by -1 and then shifting it back by the size, so
 * x 10 in width 100 maps to 90.
 */
package app.edit.util;

import android.graphics.Matrix;

public class MatrixUtils {
    public static void flipHorizontal(Matrix m, int width) {
        m.postScale(-1, 1);
        m.postTranslate(width, 0);
    }

    public static void flipVertical(Matrix m, int height) {
        m.postScale(1, -1);
        m.postTranslate(0, height);
    }
}
