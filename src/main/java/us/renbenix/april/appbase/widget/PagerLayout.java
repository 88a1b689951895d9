/*
 * Turns the child views inflated into this layout into the pages of an internal ViewPager. Each
 * time the layout is attached to a window, rebuildPager moves those children into the children
 * list and puts the pager in their place, filling the layout. Page indices are mirrored under
 * right-to-left through reverseIndex, both in setCurrentItem and getCurrentItem and in the
 * adapter, so callers always use logical indices. The initial page from setInitItem and the
 * pageGap margin are applied during that rebuild, so setInitItem must be called before attachment.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import util.ConfigUtils;

import widget.MinDurationScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.bappbase.R;

public class PagerLayout extends FrameLayout {
    /**
     * Logical index of the page shown after a rebuild; it is read only in rebuildPager.
     */
    private int initItem = 0;
    private int pageGap;
    /**
     * Pages in logical order; entries stay here after the pager drops their views, and addChild
     * keeps each view only once.
     */
    private List<View> children = new ArrayList<View>();

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerLayout, defStyleAttr, 0);
        pageGap = array.getDimensionPixelSize(R.styleable.PagerLayout_pageGap, 0);
        array.recycle();
        // The direction is read once here and not updated if the configuration changes later.
        rtl = ConfigUtils.isRtl();
    }

    public void setInitItem(int initItem) {
        this.initItem = initItem;
    }

    public int getCurrentItem() {
        // reverseIndex is its own inverse, so the same call turns a pager position back into a
        // logical index.
        return reverseIndex(viewPager.getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rebuildPager();
    }

    /**
     * Field initializers run after the FrameLayout constructor returns, so getContext() is already
     * set here.
     */
    private ViewPager viewPager = new ViewPager(getContext());

    private boolean rtl;

    // Mirrors the page order for right-to-left layouts.
    private int reverseIndex(int index) {
        if (rtl) {
            // With 3 pages, index 0 becomes 2, 1 stays 1 and 2 becomes 0.
            return children.size() - 1 - index;
        }

        return index;
    }

    public void setCurrentItem(int item) {
        int result = reverseIndex(item);
        viewPager.setCurrentItem(result);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Under right-to-left with 3 pages, pager position 0 shows the last child.
            int pagerPosition = reverseIndex(position);
            View view = children.get(pagerPosition);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A child inflated with layout params keeps them when it is added to the pager.
            if (layoutParams == null) {
                container.addView(view);
                return view;
            }

            container.addView(view, layoutParams);
            return view;
        }

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in children, so instantiateItem can add it again
            // later.
            container.removeView((View) object);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    // Moves the inflated children into the pager and puts the pager in their place.
    private void rebuildPager() {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // On a later attach the pager itself is already a child from the previous rebuild,
                // so it is skipped, and addChild ignores pages collected before.
                if (getChildAt(i) != viewPager) {
                    addChild(getChildAt(i));
                }
            }
            try {
                removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // removeAllViews above also detached the pager, so it is added back here as the only
        // child.
        addView(viewPager, layoutParams);
        viewPager.setAdapter(new PageAdapter());
        // Runs after setAdapter so the pager has pages to move to; initItem is mirrored like any
        // other logical index.
        setCurrentItem(initItem);
        viewPager.setPageMargin(pageGap);

        // Replaces the pager's private scroller through reflection.
        try {
            // If the field cannot be found or set, the exception is printed and the pager keeps
            // its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new MinDurationScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a view already held, which keeps repeated rebuilds from duplicating pages.
     */
    private boolean addChild(View childView) {
        if (children.contains(childView)) {
            return false;
        }
        return children.add(childView);
    }
}
