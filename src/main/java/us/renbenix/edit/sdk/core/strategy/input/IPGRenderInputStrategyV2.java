/*
 * Contract for loading the face pipeline's input image.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import java.util.Map;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

/**
 * Input strategy of the face pipeline (RendererMethodImplV2).
 */
public interface IPGRenderInputStrategyV2<T> {
    /**
     * Params arrive as strings, unlike the Bundle of the V1 contract.
     */
    boolean setInputImage(RendererMethodImplV2 rendererMethod, T image, Map<String, String> params);
}
