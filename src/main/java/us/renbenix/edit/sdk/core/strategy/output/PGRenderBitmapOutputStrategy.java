/*
 * Returns the V1 made image as a bitmap.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Bitmap;
import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

/**
 * Result as a new bitmap of output_bitmap_width x output_bitmap_height; without those params the
 * made image is drawn into the given (mutable) bitmap. Null when nothing was made.
 */
public class PGRenderBitmapOutputStrategy implements IPGRenderOutputStrategy<Bitmap, Bitmap> {

    @Override
    public Bitmap getOutputImage(RendererMethodImpl rendererMethodImpl, Bitmap image, Bundle params) {
        int width = params == null ? 0 : params.getInt("output_bitmap_width", 0);
        int height = params == null ? 0 : params.getInt("output_bitmap_height", 0);
        Bitmap output = image;
        // Both sizes must be positive: width 640 with height 0 still draws into the given bitmap.
        if (width > 0 && height > 0) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return rendererMethodImpl.getMakedImage2Bitmap(output) ? output : null;
    }
}
