/*
 * Saves the face pipeline's image as a JPEG file.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import java.util.Map;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

/**
 * Writes the made image to the path as JPEG at the out_put_quality param (95 without it).
 */
public class PGFacePathOutputStrategy implements IPGRenderOutputStrategyV2<String> {

    @Override
    public String getOutputImage(RendererMethodImplV2 rendererMethod, String path, Map<String, String> params) {
        int quality = 95;
        String value = params == null ? null : params.get("out_put_quality");
        if (value != null) {
            // "80" gives quality 80; a non-numeric value throws NumberFormatException out of this
            // call.
            quality = Integer.parseInt(value);
        }
        return rendererMethod.getMakedImage2JpegFile(path, quality) ? path : null;
    }
}
