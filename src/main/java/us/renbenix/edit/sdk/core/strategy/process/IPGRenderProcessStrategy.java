/*
 * Contract for the middle step of a V1 pass, which runs between loading the input and taking out
 * the output.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

/**
 * Sets the effects on the renderer and makes the image.
 *
 * @param <K> effect description: one PGFilterResItem or a List of them
 */
public interface IPGRenderProcessStrategy<K> {
    /**
     * False means the effects were not applied or nothing was made.
     */
    boolean processImage(RendererMethodImpl rendererMethodImpl, K value, Bundle extra);
}
