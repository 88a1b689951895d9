/*
 * Contract for one face-pipeline render step: processImage applies effect through the given
 * RendererMethodImplV2 and reports success.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

/**
 * Process strategy of the face pipeline (RendererMethodImplV2).
 */
public interface IPGRenderProcessStrategyV2<K> {
    boolean processImage(RendererMethodImplV2 rendererMethod, K effect);
}
