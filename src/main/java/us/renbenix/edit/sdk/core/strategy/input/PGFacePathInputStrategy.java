/*
 * Passes a file path straight to slot 0 of the face renderer; the params are not used.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import java.util.Map;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

public class PGFacePathInputStrategy implements IPGRenderInputStrategyV2<String> {

    @Override
    public boolean setInputImage(RendererMethodImplV2 rendererMethod, String path, Map<String, String> params) {
        return rendererMethod.setImageFromPath(0, path);
    }
}
