/*
 * Keeps the page views it creates in an array indexed by position, so getPageView can return the
 * live view for a page; subclasses only supply createView and getCount.
 */
package us.renbenix.april.appbase.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter extends PagerAdapter {
  private View[] pageViews;

  public View getPageView(int index) {
    return pageViews != null && index < pageViews.length ? pageViews[index] : null;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (pageViews == null) {
      resetPageViews();
    }
    View view = pageViews[position] = createView(position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
    // Clears the slot only if it still holds this view, so a newer view cached at the same
    // position stays.
    if (pageViews != null && position < pageViews.length && pageViews[position] == object) {
      pageViews[position] = null;
    }
  }

  @Override
  public void notifyDataSetChanged() {
    // The cache is resized to the new count before the pager asks for pages again.
    resetPageViews();
    super.notifyDataSetChanged();
  }

  protected void resetPageViews() {
    pageViews = new View[getCount()];
  }

  protected abstract View createView(int position);
}
