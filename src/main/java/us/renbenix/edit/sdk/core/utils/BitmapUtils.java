/*
 * Makes scaled and rotated copies of bitmaps by passing an android Matrix to Bitmap.createBitmap
 * with filtering on.
 */
package us.renbenix.edit.sdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * Scales the bitmap down so its longer side is at most maxLength (never up; maxLength <= 0
     * keeps the size), then turns it by rotation degrees. Returns a new bitmap, or the input itself
     * when nothing changes; the input is not recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxLength, int rotation) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // E.g. 4000x3000 with maxLength 2000 gives scale 0.5, while 1500x1000 with maxLength 2000
        // stays at 1.
        float scale = maxLength > 0 && longer > maxLength ? maxLength / (float) longer : 1f;
        // A rotation of 360 or -360 counts as none, so an unscaled bitmap is returned as is.
        if (scale == 1f && rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The scale is applied before the rotation in the matrix.
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap by sx horizontally and sy vertically into a new bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
