/*
 * Previews several filters in list order by passing each item with its preCmd to
 * PGRenderFilterProcessStrategy.render. The first null item or failed render returns false and
 * leaves the rest unrendered.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import java.util.List;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * Several filters in list order, each with its preview command.
 */
public class PGRenderBatchPreviewStrategy implements IPGRenderProcessStrategy<List<PGFilterResItem>> {

    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, List<PGFilterResItem> value, Bundle extra) {
        // An empty list returns true; a null list throws.
        for (PGFilterResItem item : value) {
            if (item == null || !PGRenderFilterProcessStrategy.render(rendererMethodImpl, item, item.preCmd, extra)) {
                return false;
            }
        }
        return true;
    }
}
