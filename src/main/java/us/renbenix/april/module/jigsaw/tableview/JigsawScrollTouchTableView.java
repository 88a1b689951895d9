/*
 * Wraps a JigsawSpliceTableView in a lockable scroll container. The child is created in the
 * constructor as the only child. Every scroll change is copied into ViewFinder's shared scroll
 * offset, which offsetByScroll here and in the splice view uses to turn the visible area into
 * table coordinates. computeScrollPoint supplies the splice view's scroll offset for a given
 * fraction. scrollToItem animates the scroll so that a chosen item's center moves toward the
 * center of the visible area.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import util.BoundsAnimator;
import util.ViewFinder;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;

public class JigsawScrollTouchTableView extends DisableScrollScrollView implements TouchTableProvider {

    private JigsawTouchTableView touchTableView;

    public JigsawScrollTouchTableView(Context context) {
        super(context);
        initTableView(context);
    }

    public JigsawScrollTouchTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTableView(context);
    }

    public JigsawScrollTouchTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTableView(context);
    }

    private void initTableView(Context context) {
        setFillViewport(true);
        // The shared offset is reset so that a value left over from an earlier scroll view is not
        // used before the first scroll event.
        ViewFinder.setScrollOffset(0, 0);

        // This becomes child 0, which computeScrollPoint reads.
        touchTableView = new JigsawSpliceTableView(context);
        LayoutParams fparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(touchTableView, fparams);
    }

    public Point computeScrollPoint(float scale) {
        View childView = getChildAt(0);
        // The scale is a fraction of the scrollable range. With a child 3000 px high, a viewport
        // 1000 px high and scale 0.5, the target is 1000; at scrollY 400 the result is (0, 600), a
        // change relative to the current position.
        int currentScrollY = Math.round((childView.getHeight() - getHeight()) * scale);
        return new Point(0, currentScrollY - getScrollY());
    }

    public void setScrollLocked(boolean isLocked) {
        // Locking also asks the ancestors not to intercept touches, so the table keeps receiving
        // them while locked.
        setIsLockScroll(isLocked);
        requestDisallowInterceptTouchEvent(isLocked);
    }

    @Override
    public JigsawTouchTableView getTouchTableView() {
        return touchTableView;
    }

    public void animateScrollTo(int destX, int destY) {
        BoundsAnimator.animateScroll(this, destX, destY, ViewFinder.getInstance().getInteger(R.integer.switch_animator_time), null, null);
    }

    public void scrollToItem(JigsawEditableView item) {
        // The item's relative rect becomes table pixels, the visible area is shifted by the shared
        // scroll offset, and the difference between the two centers goes through clampScrollPoint
        // before the animation starts.
        Rect viewRect = JigsawDataTools.toPixelRect(touchTableView.getTableViewWidth(), touchTableView.getTableViewHeight(), item.getJigsawItemData().getRectF());
        Rect visualRect = new Rect(0, 0, touchTableView.getVisualWidth(), touchTableView.getVisualHeight());
        Rect nVisualRect = ViewFinder.offsetByScroll(visualRect);
        Point p = clampScrollPoint(nVisualRect.centerX() - viewRect.centerX(), nVisualRect.centerY() - viewRect.centerY());
        animateScrollTo(p.x, p.y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps ViewFinder's shared offset in step with the real scroll position after every
        // change.
        ViewFinder.setScrollOffset(l, t);
    }

}
