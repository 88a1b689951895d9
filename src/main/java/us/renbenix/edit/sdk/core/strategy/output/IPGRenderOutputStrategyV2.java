/*
 * Contract for taking the made image out of the face pipeline.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import java.util.Map;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

/**
 * Output strategy of the face pipeline (RendererMethodImplV2).
 */
public interface IPGRenderOutputStrategyV2<V> {
    /**
     * The target and the result share one type, and the target itself is returned on success.
     */
    V getOutputImage(RendererMethodImplV2 rendererMethod, V image, Map<String, String> params);
}
