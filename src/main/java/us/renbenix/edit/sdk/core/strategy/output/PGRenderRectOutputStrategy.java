/*
 * Displays the V1 made image in a rectangle of the GL view.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Rect;
import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

/**
 * Shows the made image in the given area of the GL view the pass runs on; the result is the area.
 */
public class PGRenderRectOutputStrategy implements IPGRenderOutputStrategy<Rect, Rect> {

    @Override
    public Rect getOutputImage(RendererMethodImpl rendererMethodImpl, Rect rect, Bundle params) {
        // The params are unused, and success returns the same Rect instance.
        return rendererMethodImpl.showMakedImage(rect) ? rect : null;
    }
}
