/*
 * Loads a bitmap into slot 0, then applies the shared input adjustments.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.graphics.Bitmap;
import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

public class PGRenderBitmapInputStrategy implements IPGRenderInputStrategy<Bitmap> {

    @Override
    public boolean setInputImage(RendererMethodImpl rendererMethodImpl, Bitmap image, Bundle params) {
        // A failed load returns at once, so adjustment only ever runs on a loaded image.
        if (image == null || image.isRecycled() || !rendererMethodImpl.setImageFromBitmap(0, image)) {
            return false;
        }
        return PGRenderInputStrategyFactory.adjustInputImage(rendererMethodImpl, params);
    }
}
