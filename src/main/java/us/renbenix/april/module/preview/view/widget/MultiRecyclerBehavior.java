/*
 * Scales its view to the height of a PreviewIndicator sibling and accepts vertical nested scrolls.
 * CoordinatorLayout asks layoutDependsOn about each sibling. When a sibling that is a
 * PreviewIndicator changes, onDependentViewChanged sets both scale axes to that sibling's height
 * over the child's height. The nested-scroll callbacks run the default handling and then only log.
 */
package us.renbenix.april.module.preview.view.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import log.Logger;

public class MultiRecyclerBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * The (Context, AttributeSet) constructor is what CoordinatorLayout needs to create the
     * behaviour from a layout attribute.
     */
    public MultiRecyclerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        Logger.log("MultiRecyclerBehavior :layoutDependsOn: dependency = " + dependency.getClass());
        return dependency instanceof PreviewIndicator;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        Logger.log("MultiRecyclerBehavior :onDependentViewChanged: ");
        int dependencyHeight = dependency.getHeight();
        // A child with no height yet has not been laid out. Returning false reports no change and
        // avoids an infinite scale.
        if (child.getHeight() == 0) {
            return false;
        }
        // getHeight is the unscaled layout height, so repeated calls do not compound. Example:
        // indicator 40 px and child 200 px give 0.2.
        float scale = (float) dependencyHeight / child.getHeight();
        Logger.log("MultiRecyclerBehavior :onDependentViewChanged: dependencyHeight = " + dependencyHeight
                + ", child.getHeight = " + child.getHeight());
        ViewCompat.setScaleX(child, scale);
        ViewCompat.setScaleY(child, scale);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting vertical scrolls is what makes CoordinatorLayout send the later nested-scroll
        // callbacks here. Purely horizontal scrolls are declined.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        Logger.log("MultiRecyclerBehavior :onNestedScroll: dxConsumed = " + dxConsumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        Logger.log("MultiRecyclerBehavior :onStopNestedScroll: ");
    }
}
