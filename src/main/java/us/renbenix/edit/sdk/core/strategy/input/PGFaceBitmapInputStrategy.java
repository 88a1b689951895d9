/*
 * Loads a bitmap into slot 0 of the face renderer; the params are not used.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.graphics.Bitmap;

import java.util.Map;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

public class PGFaceBitmapInputStrategy implements IPGRenderInputStrategyV2<Bitmap> {

    @Override
    public boolean setInputImage(RendererMethodImplV2 rendererMethod, Bitmap image, Map<String, String> params) {
        // A null or recycled bitmap is refused before the renderer is touched.
        return image != null && !image.isRecycled() && rendererMethod.setImageFromBitmap(0, image);
    }
}
