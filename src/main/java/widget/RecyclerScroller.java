/*
 * Smooth-scrolls a RecyclerView with its own OverScroller, which the host must pump by calling
 * computeScroll each frame. Each animation runs from (0,0) to (dx,dy), and computeScroll passes
 * only the change since the previous frame to scrollBy. Requests within 250 ms of the last one
 * abort the animation and scroll at once, adding the unapplied rest of the aborted run.
 */
package widget;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

public class RecyclerScroller {

    private RecyclerView recyclerView;

    private OverScroller scroller;

    private int lastX;

    private int lastY;

    private long lastScrollTime;

    public RecyclerScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        scroller = new OverScroller(recyclerView.getContext(), new AccelerateDecelerateInterpolator());
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            // Example: currX 30 and then 70 scrolls by 30, then by 40.
            final int dx = x - lastX;
            final int dy = y - lastY;
            if ((dx != 0) || (dy != 0)) {
                recyclerView.scrollBy(dx, dy);
                lastX = x;
                lastY = y;
            }
            ViewCompat.postInvalidateOnAnimation(recyclerView);
        } else {
            lastX = lastY = 0;
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if ((dx == 0) && (dy == 0)) {
            return;
        }
        if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > 250L) {
            scroller.startScroll(0, 0, dx, dy, 250);
        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                // abortAnimation moves the scroller to its end, and the remaining distance is
                // added; for example, 100 minus the 60 already applied adds 40.
                dx += scroller.getFinalX() - lastX;
                dy += scroller.getFinalY() - lastY;
            }
            recyclerView.scrollBy(dx, dy);
        }
        // Reset here, since startScroll begins again at (0,0).
        lastX = lastY = 0;
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

}
