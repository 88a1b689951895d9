/*
 * Loops over the list and hands each item with its makeCmd to
 * PGRenderFilterProcessStrategy.render, stopping at the first false.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import java.util.List;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * Several filters in list order, each with its make command, each made on the result of the one
 * before. A missing filter (null) fails the pass.
 */
public class PGRenderBatchProcessStrategy implements IPGRenderProcessStrategy<List<PGFilterResItem>> {

    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, List<PGFilterResItem> value, Bundle extra) {
        for (PGFilterResItem item : value) {
            // item is checked before item.makeCmd is read, which would throw on null. An empty
            // list returns true, and a null list throws.
            if (item == null || !PGRenderFilterProcessStrategy.render(rendererMethodImpl, item, item.makeCmd, extra)) {
                return false;
            }
        }
        return true;
    }
}
