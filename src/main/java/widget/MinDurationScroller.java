/*
 * Scroller whose startScroll never runs shorter than 450 ms: a 250 ms request runs 450 ms, and a
 * 600 ms one is unchanged.
 */
package widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

/**
 * 包装Scroller，提供最少滚动时间的类
 *
 */
public class MinDurationScroller extends Scroller {

    private int minDuration = 450; // 毫秒

    public MinDurationScroller(Context context) {
        // With tension 0 the overshoot interpolator does not overshoot.
        this(context, new OvershootInterpolator(0.0f));
    }

    public MinDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, Math.max(minDuration, duration));
    }

}
