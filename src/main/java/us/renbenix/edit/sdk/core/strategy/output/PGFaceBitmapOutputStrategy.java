/*
 * Bitmap output of the face pipeline.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Bitmap;

import java.util.Map;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

/**
 * Draws the made image back into the given (mutable) bitmap.
 */
public class PGFaceBitmapOutputStrategy implements IPGRenderOutputStrategyV2<Bitmap> {

    @Override
    public Bitmap getOutputImage(RendererMethodImplV2 rendererMethod, Bitmap image, Map<String, String> params) {
        // The params are ignored, and the caller's bitmap instance is the result.
        return rendererMethod.getMakedImage2Bitmap(image) ? image : null;
    }
}
