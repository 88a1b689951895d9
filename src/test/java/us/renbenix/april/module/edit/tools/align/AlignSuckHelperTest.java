/*
 * Feeds AlignSuckHelper a layout with one other item and a 1000 by 1000 table, then steps drag
 * deltas around the snap distance d, read from the free_align_suck_distance dimension. The
 * listener logs every move, suck and release in order, and the whole log is compared at the end,
 * so callbacks that should not happen are caught too.
 */
package us.renbenix.april.module.edit.tools.align;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drag.AlignLayoutInfo;
import drag.AlignListener2;

/**
 * Snapping of a dragged item: it moves freely until an edge or centre comes within the snap
 * distance of a guide, stays on the guide, and leaves it only after three times that distance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlignSuckHelperTest {
    /**
     * Listener calls in arrival order, checked as a whole sequence at the end.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The data of the latest snap; it stays null until one happens.
     */
    private AlignSuckData sucked;

    @Test
    public void snapsWithinDistanceAndReleasesAfterThreeTimesIt() {
        AlignSuckHelper helper = new AlignSuckHelper(RuntimeEnvironment.getApplication());
        int distance = RuntimeEnvironment.getApplication().getResources()
                .getDimensionPixelSize(us.renbenix.april.module.R.dimen.free_align_suck_distance);
        helper.setListener(new AlignListener2() {
            public void onMove(float pixel, boolean isX) { calls.add("move " + pixel); }
            public void onSuck(AlignSuckData data) { calls.add("suck"); sucked = data; }
            public void onRelease(boolean isX, float pixel) { calls.add("release " + pixel); }
        });
        // the item spans x 0..100; the other item's left edge is at 300; the table is 1000 wide
        helper.setLayout(new AlignLayoutInfo(Collections.singletonList(new Rect(300, 500, 400, 600)),
                new Rect(0, 0, 100, 100), new Rect(0, 0, 1000, 1000), 0, 0), 1000, 1000);

        // Moving 199 − d puts the right edge at 299 − d, which is d + 1 short of 300, so this is a
        // free move logged as "move (199 − d)".
        helper.onDrag(300 - 100 - distance - 1, 0);   // right edge lands one pixel too far off
        assertNull(sucked);
        // The item's new bounds, 199 − d to 299 − d, are passed in before the next drag.
        helper.updateItemX(new Rect(199 - distance, 0, 299 - distance, 100), false);
        // One more pixel brings the right edge to 300 − d, within d of the guide at 300, so it
        // snaps and no move is logged.
        helper.onDrag(1, 0);                          // right edge within the distance: snaps
        assertEquals(AlignSuckData.HitType.Right, sucked.getHitType());
        assertEquals(300, sucked.getTargetPosition());
        // A drag of 3d while snapped crosses no threshold, so nothing is logged.
        helper.onDrag(3 * distance, 0);               // not past three times the distance: stays
        // One more pixel passes 3d; the log ends with a release of 2d and holds no moves from the
        // snapped period.
        helper.onDrag(1, 0);                          // past it: released with a jump of twice it
        assertEquals(List.of("move " + (199f - distance), "suck", "release " + (2f * distance)), calls);
    }
}
