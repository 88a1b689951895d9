/*
 * A pager adapter with exactly two pages, a SelectedView at position 0 and an AlbumView at
 * position 1. Each page is created when the pager asks for it and kept in a two-slot array, so
 * destroyItem removes the same view it added. Each page view serves as its own page key.
 */
package us.renbenix.april.module.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.gallery.view.widget.AlbumView;
import us.renbenix.april.module.gallery.view.widget.SelectedView;

import log.Logger;

public class GalleryAdapter extends PagerAdapter {

    private Context context;
    private View[] pageViews = new View[2];

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View createItem(int position) {
        Logger.log("GalleryAdapter :createItem: position = " + position);
        if (position == 1) {
            return new AlbumView(context);
        } else if (position == 0) {
            return new SelectedView(context);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A slot that is already null is skipped, so destroying a page twice does nothing.
        if (pageViews[position] != null) {
            container.removeView(pageViews[position]);
            pageViews[position] = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The context is taken from the container before createItem needs it to build the page
        // view.
        context = container.getContext();
        View item = createItem(position);
        pageViews[position] = item;
        container.addView(item);
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
