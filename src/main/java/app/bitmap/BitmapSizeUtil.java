/*
 * getBitmapSize gives 0 for null and otherwise the allocation size, which can exceed the pixels in
 * use for a reused bitmap. checkMainThread compares loopers.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.os.Looper;

public class BitmapSizeUtil {
    /**
     * The bytes the bitmap holds.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }

    /**
     * Throws unless called on the main thread.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
    }
}
