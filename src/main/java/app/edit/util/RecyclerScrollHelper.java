/*
 * Starts smooth scrolls on a RecyclerView and estimates how long each will take, so callers can
 * time follow-up work. DampRecyclerView always reports a fixed 250 ms; other views get a value
 * from computeScrollDuration.
 */
package app.edit.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import util.ConfigUtils;
import d2.ViewUtil;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class RecyclerScrollHelper {

    /**
     * The dominant axis picks the container size. Distance is half the container plus half the
     * container times sineEase of the scrolled fraction, capped at 1. With velocity, the duration
     * is 4000 times distance over velocity; without it, the duration is (page fraction + 1) x 300.
     * The result is capped at 2000 ms. Example: a container of 1000 with dx 500 and no velocity
     * gives 1.5 x 300 = 450 ms.
     */
    public static int computeScrollDuration(RecyclerView recyclerView, int dx, int dy, int vx, int vy) {
        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);
        final boolean horizontal = absDx > absDy;
        final int velocity = (int) Math.sqrt(vx * vx + vy * vy);
        final int delta = (int) Math.sqrt(dx * dx + dy * dy);
        int containerSize = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
        int halfContainerSize = containerSize / 2;
        final float distanceRatio = Math.min(1f, 1.0f * delta / containerSize);
        final float distance = halfContainerSize + halfContainerSize * sineEase(distanceRatio);
        int duration;
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            final float pageRatio = (horizontal ? absDx : absDy) / (float) containerSize;
            duration = (int) ((pageRatio + 1) * 300);
        }
        return Math.min(duration, 2000);
    }

    public static int scrollByItemsDuration(RecyclerView recyclerView, int dx, int oldIndex, int newIndex) {
        // dx is the per-item step, so this is the total span. The duration is computed from this
        // raw delta, not from the adjusted value passed to smoothScrollBy.
        int delta = (newIndex - oldIndex) * dx;
        recyclerView.smoothScrollBy(ConfigUtils.adjustScrollX(delta), 0);
        if (recyclerView instanceof DampRecyclerView) {
            return 250;
        } else {
            return computeScrollDuration(recyclerView, delta, 0, 0, 0);
        }
    }

    public static int scrollToViewDuration(RecyclerView recyclerView, View target) {
        // Screen-x difference that brings the target's left edge to the list's left edge.
        int delta = ViewUtil.getScreenX(target) - ViewUtil.getScreenX(recyclerView);
        recyclerView.smoothScrollBy(delta, 0);
        if (recyclerView instanceof DampRecyclerView) {
            return 250;
        } else {
            return computeScrollDuration(recyclerView, delta, 0, 0, 0);
        }
    }


    public static int scrollToViewWithOffsetDuration(RecyclerView recyclerView, View target, int offset) {
        int delta = target.getTop() - recyclerView.getTop() + offset;
        recyclerView.smoothScrollBy(0, delta);
        if (recyclerView instanceof DampRecyclerView) {
            return 250;
        } else {
            return computeScrollDuration(recyclerView, 0, delta, 0, 0);
        }
    }


    /**
     * Returns 0 at progress 0.5, negative values below it and positive values above, so short
     * scrolls count as less than half a container.
     */
    private static float sineEase(float progress) {
        return (float) Math.sin((float) ((progress - 0.5f) * 0.4712389167638204));
    }
}
