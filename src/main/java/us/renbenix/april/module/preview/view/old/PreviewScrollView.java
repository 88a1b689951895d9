/*
 * Scrolls a row of adapter views horizontally and, after a touch ends, snaps the item nearest the
 * viewport centre into the middle. All item views live in one LinearLayout that populate rebuilds
 * from the adapter. setAdapter moves the PreviewDataObserver from the old adapter to the new one.
 * The position and offset helpers sum measured widths along the row, and onTouchEvent combines
 * them with HorizontalScrollView's own OverScroller, read by reflection, to start the snap.
 */
package us.renbenix.april.module.preview.view.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.lang.reflect.Field;

import us.renbenix.april.appbase.widget.ElasticHorizontalScrollView;
import log.Logger;

public class PreviewScrollView extends ElasticHorizontalScrollView {

    /**
     * The single direct child of this scroll view; item views are added to it, not to the scroll
     * view.
     */
    private LinearLayout linearLayout;
    private PreviewAdapter adapter;
    private PreviewDataObserver dataObserver;
    /**
     * HorizontalScrollView's private scroller; it stays null if the reflective lookup fails, and
     * then no snapping happens.
     */
    private OverScroller scroller;

    public PreviewScrollView(Context context) {
        this(context, null);
    }

    public PreviewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLinearLayout();
        initScroller();
    }

    public void setAdapter(PreviewAdapter adapter) {
        // The old adapter stops notifying this view before the new one is registered.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataObserver(dataObserver);
        }

        this.adapter = adapter;
        dataObserver = new PreviewDataObserver(this);
        if (this.adapter != null) {
            this.adapter.registerDataObserver(dataObserver);
        }
    }

    /**
     * On up or cancel, but only at SNAP_HEIGHT and when the scroller was obtained, the item under
     * the viewport centre at the fling's end is scrolled to the centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (((action &= MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && getMeasuredHeight() == PreviewScaleController.SNAP_HEIGHT && scroller != null) {
            int scrollX = getScrollX();
            // During a fling the predicted end point is used, so the snap lands on the item the
            // fling would have stopped at.
            int finalX = scroller.isFinished() ? scrollX : scroller.getFinalX();
            int destX = finalX + getWidth() / 2;
            int position = positionForOffset(destX);
            // Scroll offset that puts the item's centre at the viewport centre. Example: width
            // 1000 and an item starting at 1200 that is 400 wide give 1200 + 200 - 500 = 900.
            int offset = offsetForPosition(position) + getChildWidth(position) / 2 - getWidth() / 2;

            int dx = offset - scrollX;
            // Three ms per pixel of travel, clamped to 500–3000 ms. Example: dx 100 gives 300,
            // raised to 500; dx 1200 gives 3600, lowered to 3000.
            int duration = Math.abs(dx * 3);
            duration = Math.max(duration, 500);
            duration = Math.min(duration, 3000);
            Logger.log("PreviewScrollView : dispatchTouchEvent srcollX = " + scrollX
                    + ", dx = " + dx + ", duration = " + duration);
            // The fling started by the superclass is stopped so the snap scroll replaces it rather
            // than competing with it.
            scroller.forceFinished(true);
            scroller.startScroll(scrollX, 0, dx, 0, duration);

            // Redraw lets HorizontalScrollView's computeScroll pick up and advance the new scroll.
            refreshView();
        }

        return ret;
    }

    private int getScrollRange() {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        }

        return 0;
    }

    /**
     * Sums widths from the left and returns the first index whose right edge is at or past offset.
     * An offset past all items returns the item count, and an empty row returns 0. Example: widths
     * 100 and 200 map offset 100 to 0, 250 to 1 and 400 to 2.
     */
    public int positionForOffset(int offset) {
        int ret = 0;
        int childCount = linearLayout.getChildCount();
        if (childCount > 0) {
            int childWidth = 0;
            for (int i = 0; i < childCount; i++) {
                childWidth += getChildWidth(i);
                if (offset <= childWidth) {
                    return i;
                }
            }
            return childCount;
        }

        return ret;
    }

    /**
     * Left edge of an item, as the sum of the widths before it. Position 0, a negative position or
     * one not below the item count gives 0. Example: widths 100, 200 and 300 put position 2 at
     * 300.
     */
    public int offsetForPosition(int position) {
        int ret = 0;
        if (position < linearLayout.getChildCount() && position > 0) {
            for (int i = 0; i < position; i++) {
                ret += getChildWidth(i);
            }
        }
        return ret;
    }

    public int positionForScreenX(int scrX) {
        // scrX is measured from this view's left edge, and adding the scroll position turns it
        // into an offset along the row.
        int offset = getScrollX() + scrX;
        return positionForOffset(offset);
    }

    public float getPreviewRatioAt(int position) {
        // Each row child is cast to PreviewRelativeLayout. An index with no child makes getChildAt
        // return null, which yields a ratio of 1.
        PreviewRelativeLayout child = (PreviewRelativeLayout) linearLayout.getChildAt(position);
        if (child != null) {
            return child.getPreviewRatio();
        }
        return 1.0f;
    }

    public int getLinearMeasureWidth() {
        return linearLayout.getMeasuredWidth();
    }

    private void initLinearLayout() {
        linearLayout = new LinearLayout(getContext());
        addView(linearLayout);
    }

    private int getChildWidth(int position) {
        // Measured widths are used, so every helper returns 0 until the row has been measured.
        // Indexes past the end count as width 0.
        return position < linearLayout.getChildCount() ? linearLayout.getChildAt(position).getMeasuredWidth() : 0;
    }

    private void initScroller() {
        setHorizontalScrollBarEnabled(false);
        try {
            Field field = HorizontalScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = (OverScroller) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is still null during construction, so this call adds nothing.
        populate();
    }

    /**
     * Does nothing without an adapter. Otherwise it clears the row and adds adapter.getView(i,
     * linearLayout) for each index in order, keeping a view's own layout params when it has them.
     */
    final void populate() {
        if (adapter != null && linearLayout != null) {
            linearLayout.removeAllViews();
            int count = adapter.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View child = adapter.getView(i, linearLayout);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (params != null) {
                        linearLayout.addView(child, params);
                    } else {
                        linearLayout.addView(child);
                    }
                }
            }
        }
    }

    /**
     * postInvalidate can be called from any thread.
     */
    final void refreshView() {
        postInvalidate();
    }
}
