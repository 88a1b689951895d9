/*
 * Poster card whose grid is backed by a LiveCardAdapter; createAdapter runs from the
 * PosterCardView constructor, so it uses only getContext() and no fields of its own.
 */
package us.renbenix.april.module.store.view;

import android.content.Context;

import us.renbenix.april.module.store.adapter.CardAdapter;
import us.renbenix.april.module.store.adapter.CardItem;
import us.renbenix.april.module.store.adapter.LiveCardAdapter;

public class LiveCardView extends PosterCardView {

    public LiveCardView(Context context) {
        super(context);
    }

    @Override
    protected CardAdapter<CardItem> createAdapter() {
        return new LiveCardAdapter(getContext());
    }
}
