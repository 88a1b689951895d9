/*
 * Shows pages in reverse order in a right-to-left locale by translating positions in two
 * directions. ReverseAdapter maps the pager's positions to the caller's adapter when pages are
 * built. The overridden item getters and setters and ReversingListener map them back for callers.
 * Both directions go through reverse(), which uses the adapter count at call time. rtl is read
 * once in the constructor, so a later locale change only takes effect in a new view.
 */
package us.renbenix.april.module.view.rtlviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import util.ConfigUtils;

/**
 * A ViewPager whose pages run from right to left in a right-to-left locale. The adapter set on it
 * is wrapped in a ReverseAdapter, which the pager uses; positions given to and reported by this
 * view are the adapter's own. Changes must be announced through getReverseAdapter(), the adapter
 * the pager observes.
 */
public class RtlViewPager extends ViewPager {
    /**
     * Keyed by the caller's listener, so that removeOnPageChangeListener can find the wrapper that
     * was actually registered with the pager.
     */
    private final Map<OnPageChangeListener, ReversingListener> listeners = new HashMap<>();
    private final boolean rtl;
    private ReverseAdapter reverseAdapter;

    public RtlViewPager(Context context) {
        this(context, null);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Final and fixed for the view's life; every translation below checks it first.
        rtl = ConfigUtils.isRtl();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter clears the wrapper too, so reverse() falls back to returning positions
        // unchanged.
        reverseAdapter = adapter == null ? null : new ReverseAdapter(adapter);
        super.setAdapter(reverseAdapter);
        // This goes through super so the position is not reversed again; with 4 pages, pager
        // position 3 is adapter position 0, so the caller's first page is the one shown.
        if (rtl && reverseAdapter != null) super.setCurrentItem(reverseAdapter.getCount() - 1, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get back the adapter they set, not the wrapper, so code that compares or casts
        // it still works.
        return reverseAdapter == null ? null : reverseAdapter.getDelegate();
    }

    /**
     * The wrapper the pager observes; notifyDataSetChanged on it updates the pages.
     */
    public PagerAdapter getReverseAdapter() {
        return reverseAdapter;
    }

    @Override
    public int getCurrentItem() {
        // With 5 pages, pager position 4 is reported as 0.
        return reverse(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(reverse(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = new ReversingListener(listener);
        listeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = listeners.remove(listener);
        if (reversing != null) super.removeOnPageChangeListener(reversing);
    }

    private int reverse(int position) {
        // The map is its own inverse, so the same call converts both adapter to pager positions
        // and pager to adapter positions.
        if (!rtl || reverseAdapter == null) return position;
        // With 5 pages: 0↔4, 1↔3, and 2 stays 2.
        return reverseAdapter.getCount() - 1 - position;
    }

    /**
     * Only methods that take a position are overridden here; the rest are left to
     * DelegatingPagerAdapter unchanged.
     */
    private class ReverseAdapter extends DelegatingPagerAdapter {
        ReverseAdapter(PagerAdapter adapter) {
            super(adapter);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            // Negative results are PagerAdapter flags such as POSITION_NONE, not positions, so
            // they pass through without being flipped.
            return position < 0 ? position : reverse(position);
        }
    }

    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports its left page p and the fraction f toward p+1, which in adapter
            // terms runs backwards. So the listener is given reverse(p+1) with 1-f and negated
            // pixels. With 5 pages, p=1 and f=0.25 become position 2 at 0.75 toward 3.
            if (rtl && reverseAdapter != null && positionOffset > 0) {
                listener.onPageScrolled(reverse(position + 1), 1 - positionOffset, -positionOffsetPixels);
            } else {
                // With no offset there is no second page in view, so only the position needs
                // flipping.
                listener.onPageScrolled(reverse(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(reverse(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is not a position, so it is passed on as it is.
            listener.onPageScrollStateChanged(state);
        }
    }
}
