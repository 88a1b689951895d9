/*
 * A ScrollView with three modes: normal scrolling, a locked mode that leaves touches to its
 * children, and a shield mode that swallows every touch. It also has helpers that convert rects
 * between view and scrolled-content coordinates and report the remaining scroll room.
 * setIsLockScroll sets the base mode, while setShieldState temporarily overrides it and later
 * restores it from mPrevLockState. Scroll changes are forwarded to an optional listener.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisableScrollScrollView extends ScrollView {
    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    private static final int LOCK_SCROLL_STATE_UNLOCK = 1001;
    private static final int LOCK_SCROLL_STATE_LOCK = 1002;
    private static final int LOCK_SCROLL_STATE_SHIELD = 1003;

    private ScrollListener mScrollListener;
    private int mLockState = LOCK_SCROLL_STATE_UNLOCK;
    /**
     * Holds the mode to return to when shielding ends.
     */
    private int mPrevLockState = LOCK_SCROLL_STATE_UNLOCK;

    public DisableScrollScrollView(Context context) {
        super(context);
    }

    public DisableScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableScrollScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 按拖动距离计算新的滚动位置，并限制在可滚动范围内
    public Point clampScrollPoint(int dx, int dy) {
        // A drag of dx, dy moves the content with the finger, so the scroll moves the opposite
        // way. With scrollY 100, dy 30 gives 70, while dy 150 gives -50, which is clamped to 0.
        // The view needs a first child.
        Point point = new Point(getScrollX(), getScrollY());
        point.offset(-dx, -dy);
        // The upper bound is the child size minus the view size, for example 2000 - 800 = 1200.
        int maxX = getChildAt(0).getWidth() - getWidth();
        int maxY = getChildAt(0).getHeight()-getHeight();
        if (point.x < 0) point.x = 0;
        else if (point.x > maxX) point.x = maxX;

        if (point.y < 0) point.y = 0;
        else if (point.y > maxY) point.y = maxY;
        return point;
    }

    /**
     * Converts a rect from view coordinates to content coordinates by adding the scroll, working
     * on a copy so the argument is left unchanged.
     */
    public RectF offsetRectFByScroll(RectF rectF) {
        RectF offsetRectF = new RectF(rectF);
        offsetRectF.offset(getScrollX(), getScrollY());
        return offsetRectF;
    }

    /**
     * 返回一个new Rect，避免外部直接改变该Rect
     */
    public Rect offsetRectByScroll(Rect rect) {
        // Unlike the RectF version, the caller's rect is shifted in place; only the returned rect
        // is a separate object.
        rect.offset(getScrollX(), getScrollY());
        return new Rect(rect);
    }

    /**
     * Reverses offsetRectByScroll in place, taking content coordinates back to view coordinates.
     */
    public void unoffsetRectByScroll(Rect rect) {
        rect.offset(-getScrollX(), -getScrollY());
    }

    public int getMaxScroll() {
        int count = getChildCount();
        // Computed only with exactly one child and otherwise 0. For example, a 2000 child in an
        // 800 view gives 1200.
        if (count == 1) {
            int parentHeight = getHeight();
            int childHeight = getChildAt(0).getHeight();
            return childHeight - parentHeight;
        }
        return 0;
    }

    //向上拖动，还可以拖动的距离，这个距离即getScrollY()
    public int getScrollableDistance_Up() {
        return getScrollY();
    }

    //向下拖动，还可以拖动的距离，这个距离即childHeight - parentHeight - getScrollY()
    public int getScrollableDistance_Down() {
        // For example, child 2000, view 800 and scrollY 300 leave 900 pixels.
        int count = getChildCount();
        if (count == 1) {
            int parentHeight = getHeight();
            int childHeight = getChildAt(0).getHeight();
            return (childHeight - parentHeight - getScrollY());
        }
        return 0;
    }

    /**
     * set lock state, default is LOCK_SCROLL_STATE_UNLOCK
     *
     * @param isLock if true the state is LOCK_SCROLL_STATE_LOCK and touch events are not intercepted,
     *               otherwise the state is LOCK_SCROLL_STATE_UNLOCK
     */
    public void setIsLockScroll(boolean isLock) {
        if (isLock) {
            mLockState = LOCK_SCROLL_STATE_LOCK;
        } else {
            mLockState = LOCK_SCROLL_STATE_UNLOCK;
        }
        // Also resets the saved mode, so a later end of shielding returns to this mode.
        mPrevLockState = mLockState;
    }

    /**
     * @param isShield if true the state changes to LOCK_SCROLL_STATE_SHIELD, that is to say all touch events are intercepted,
     *                 otherwise the state changes back to the state before, which depends on setIsLockScroll
     */
    public void setShieldState(boolean isShield) {
        if (isShield) {
            // Pair each true with a false. A second true in a row would save SHIELD itself as the
            // previous mode.
            mPrevLockState = mLockState;
            mLockState = LOCK_SCROLL_STATE_SHIELD;
        } else {
            mLockState = mPrevLockState;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // UNLOCK keeps ScrollView's own drag detection. LOCK never takes touches from the
        // children. SHIELD takes every touch, so the children receive none.
        switch (mLockState) {
            case LOCK_SCROLL_STATE_UNLOCK:
                return super.onInterceptTouchEvent(ev);
            case LOCK_SCROLL_STATE_LOCK:
                return false;
            case LOCK_SCROLL_STATE_SHIELD:
                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //当shield状态，返回true，而不是调用super.onTouchEvent(ev);
        if (mLockState == LOCK_SCROLL_STATE_SHIELD) return true;
        return super.onTouchEvent(ev);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is told after ScrollView has handled the change, and it gets the new and
        // old scroll positions.
        super.onScrollChanged(l, t, oldl, oldt);

        if (mScrollListener != null) {
            mScrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
