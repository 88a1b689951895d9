/*
 * Moves the attached child view in step with vertical nested scrolling that comes from inside a
 * ViewPager. The coordinator accepts a nested scroll only when the direct child holding the
 * scrolling target is a ViewPager. Each later scroll step then shifts the child so its top matches
 * the target's scroll offset. The pre-scroll, stop and fling callbacks only log that offset or
 * velocity and then defer to the default handling.
 */
package us.renbenix.april.module.poster.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.module.view.recycler.DampRecyclerView;
import log.Logger;

public class BannerBehavior extends CoordinatorLayout.Behavior {

    public BannerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Scrolls from any other direct child are refused, so none of the callbacks below run for
        // them.
        return directTargetChild instanceof ViewPager;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        Logger.debug("BannerBehavior :onStopNestedScroll:  scrollY = " + getScrollOffset(target));
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The consumed and unconsumed deltas are ignored and the position comes from the target's
        // absolute offset, so repeated calls cannot drift. For example, an offset of 40 with the
        // child's top at 10 moves the child down by 30.
        offsetToScroll(child, target);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        Logger.debug("BannerBehavior :onNestedPreScroll:  scrollY = " + getScrollOffset(target));
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        Logger.debug("BannerBehavior :onNestedPreFling:  velocityY = " + velocityY);
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        Logger.debug("BannerBehavior :onNestedFling:  velocityY = " + velocityY);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }


    // Moves the child so that its top follows the scroll position of the target.
    private void offsetToScroll(View child, View target) {
        ViewCompat.offsetTopAndBottom(child, getScrollOffset(target) - child.getTop());
    }

    private int getScrollOffset(View target) {
        // A DampRecyclerView reports its offset through getRealScrollY; any other view falls back
        // to the plain View scroll Y, which is also what the log lines print.
        return target instanceof DampRecyclerView ? ((DampRecyclerView) target).getRealScrollY() : target.getScrollY();
    }

}
