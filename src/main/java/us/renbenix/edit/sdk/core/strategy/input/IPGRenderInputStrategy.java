/*
 * Contract for loading the image a V1 render pass starts from.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

/**
 * Loads the input image of a render pass into the renderer (image slot 0).
 *
 * @param <T> input data type
 */
public interface IPGRenderInputStrategy<T> {
    /**
     * False means the image could not be loaded or adjusted.
     */
    boolean setInputImage(RendererMethodImpl rendererMethodImpl, T image, Bundle params);
}
