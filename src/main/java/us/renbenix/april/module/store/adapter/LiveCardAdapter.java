/*
 * Inherits all conversion, binding and click handling from PosterCardAdapter unchanged.
 */
package us.renbenix.april.module.store.adapter;

import android.content.Context;

/**
 * Cards of the live store's pages (LiveCardView): the same template cards.
 */
public class LiveCardAdapter extends PosterCardAdapter {

    public LiveCardAdapter(Context context) {
        super(context);
    }
}
