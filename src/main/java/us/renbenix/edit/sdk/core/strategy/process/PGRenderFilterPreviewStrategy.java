/*
 * Previews a single filter by passing it with its preCmd to PGRenderFilterProcessStrategy.render.
 * A null item returns false without calling render, since reading preCmd would throw.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * One filter, with its preview command.
 */
public class PGRenderFilterPreviewStrategy implements IPGRenderProcessStrategy<PGFilterResItem> {

    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, PGFilterResItem value, Bundle extra) {
        return value != null && PGRenderFilterProcessStrategy.render(rendererMethodImpl, value, value.preCmd, extra);
    }
}
