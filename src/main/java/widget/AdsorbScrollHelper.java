/*
 * Gives a ViewGroup smooth or immediate scrolling, depending on how soon a request follows the
 * previous one. injectScroller writes the shared OverScroller into a named field of the target
 * through reflection. The target's own scroll handling then animates what smoothScrollBy starts
 * here. A request more than 250 ms after the last one animates for 250 ms, clamped to the first
 * child's scroll range. Quicker requests cancel any running animation and scroll at once.
 */
package widget;

import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import java.lang.reflect.Field;

import log.Logger;

/**
 * 吸附滚动帮助类
 *
 */
public class AdsorbScrollHelper {

    private ViewGroup target;

    private OverScroller scroller;

    private long lastScrollTime;

    public AdsorbScrollHelper(ViewGroup target, OverScroller scroller) {
        this.target = target;
        this.scroller = scroller;
    }

    /**
     * Returns false on any failure, such as an unknown field name or a field type the scroller
     * does not fit.
     */
    public boolean injectScroller(String scrollerField, Class scrollerClass){
        try {
            Field field = scrollerClass.getDeclaredField(scrollerField);
            field.setAccessible(true);
            field.set(target, scroller);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    public final synchronized void smoothScrollBy(int dx, int dy) {
        Logger.debug("AdsorbScrollHelper :smoothScrollBy: dx = %d, dy = %d", dx, dy);
        if (target.getChildCount() == 0) {
            return;
        }
        if ((dx == 0) && (dy == 0)) {
            return;
        }
        if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > 250L) {
            final int width = target.getWidth() - target.getPaddingLeft() - target.getPaddingRight();
            final int right = target.getChildAt(0).getWidth();
            final int maxx = Math.max(0, right - width);
            final int scrollX = target.getScrollX();
            final int x = scrollX + dx;
            // Example: a child 1000 wide in a 400 viewport gives maxx 600; scrollX 500 with dx 300
            // clamps to 600, so dx becomes 100.
            dx = Math.max(0, Math.min(x, maxx)) - scrollX;
            final int height = target.getHeight() - target.getPaddingTop() - target.getPaddingBottom();
            final int bottom = target.getChildAt(0).getHeight();
            final int maxy = Math.max(0, bottom - height);
            final int scrollY = target.getScrollY();
            final int y = scrollY + dy;
            dy = Math.max(0, Math.min(y, maxy)) - scrollY;
            scroller.startScroll(scrollX, scrollY, dx, dy, 250);
            ViewCompat.postInvalidateOnAnimation(target);
            Logger.debug("AdsorbScrollHelper :smoothScrollBy: 1111111111111111111111");
        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            target.scrollBy(dx, dy);
            Logger.debug("AdsorbScrollHelper :smoothScrollBy: 2222222222222222222222");
        }
        // Updated on both paths, so calls that keep arriving under 250 ms apart all take the
        // immediate path.
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

}
