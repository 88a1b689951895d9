/*
 * Loads an image file into slot 0, then applies the shared input adjustments.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

public class PGRenderPathInputStrategy implements IPGRenderInputStrategy<String> {

    @Override
    public boolean setInputImage(RendererMethodImpl rendererMethodImpl, String path, Bundle params) {
        // The adjustment runs only after a successful load.
        if (!rendererMethodImpl.setImageFromPath(0, path)) {
            return false;
        }
        return PGRenderInputStrategyFactory.adjustInputImage(rendererMethodImpl, params);
    }
}
