package us.renbenix.april.appbase.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import log.Logger;

public abstract class CachePagerAdapter extends PagerAdapter {

    /**
     * One slot per page, sized by getCount at the last resetViewCache.
     */
    private View[] views;

    protected void resetViewCache() {
        views = new View[getCount()];
    }

    protected abstract View createView(int position);

    /**
     * The view instantiateItem made for this page, or null once it is destroyed.
     */
    public View getCachedView(int position) {
        return views[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.log("BasePagerAdapter :destroyItem: position = " + position);
        container.removeView((View) object);
        // The cache may have shrunk since the page was created, so an out-of-range position is
        // only removed from the container.
        if (position < views.length) {
            views[position] = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.log("BasePagerAdapter :instantiateItem: position = " + position);
        // position must be below getCount as of the last reset.
        View view = views[position] = createView(position);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            container.addView(view, lp);
        } else {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resized before super so the pager sees a cache sized for the new count, keeping the
        // views of pages that are still shown.
        View[] old = views;
        resetViewCache();
        if (old != null) {
            System.arraycopy(old, 0, views, 0, Math.min(old.length, views.length));
        }
        super.notifyDataSetChanged();
    }
}
