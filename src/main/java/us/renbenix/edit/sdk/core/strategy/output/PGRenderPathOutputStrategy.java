/*
 * Saves the V1 made image as a JPEG file.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

/**
 * Writes the made image to the path as JPEG; the result is the path, or null on failure.
 */
public class PGRenderPathOutputStrategy implements IPGRenderOutputStrategy<String, String> {

    /**
     * Fixed for V1 passes, because this strategy ignores its params, unlike the face path
     * strategy, which reads out_put_quality.
     */
    private static final int JPEG_QUALITY = 95;

    @Override
    public String getOutputImage(RendererMethodImpl rendererMethodImpl, String path, Bundle params) {
        return rendererMethodImpl.getMakedImage2JpegFile(path, JPEG_QUALITY) ? path : null;
    }
}
