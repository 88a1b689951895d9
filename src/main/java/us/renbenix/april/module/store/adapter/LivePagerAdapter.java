/*
 * Pager adapter identical to PosterPagerAdapter except that each page is built as a LiveCardView
 * through the createCardView hook.
 */
package us.renbenix.april.module.store.adapter;

import android.content.Context;

import us.renbenix.april.module.store.view.LiveCardView;
import us.renbenix.april.module.store.view.PosterCardView;

public class LivePagerAdapter extends PosterPagerAdapter {

    public LivePagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected PosterCardView createCardView(Context context) {
        return new LiveCardView(context);
    }
}
