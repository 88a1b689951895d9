/*
 * Contract for taking the made image out of a V1 render pass.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

/**
 * Takes the made image of a render pass out of the renderer.
 *
 * @param <V> output target type
 * @param <R> result type, handed to the render callback
 */
public interface IPGRenderOutputStrategy<V, R> {
    /**
     * Null is the failure value in every implementation here.
     */
    R getOutputImage(RendererMethodImpl rendererMethodImpl, V image, Bundle params);
}
