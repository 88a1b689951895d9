/*
 * Immutable holder of the geometry a snapping drag works against. The constructor stores the given
 * list and rects as they are, without copying, so changes the caller later makes to them show
 * through the getters.
 */
package drag;

import android.graphics.Rect;

import java.util.List;

/**
 * What a drag snaps against, taken when the drag starts: the other items' rects, the dragged
 * item's rect, the table's visible bounds, and the offset from screen to table space.
 */
public class AlignLayoutInfo {
    private final List<Rect> otherRects;
    private final Rect itemRect;
    private final Rect boundsRect;
    /**
     * The screen-to-table offset, in pixels; it is fixed for the life of this object because the
     * fields are final.
     */
    private final int offsetX;
    private final int offsetY;

    public AlignLayoutInfo(List<Rect> otherRects, Rect itemRect, Rect boundsRect, int offsetX, int offsetY) {
        this.otherRects = otherRects;
        this.itemRect = itemRect;
        this.boundsRect = boundsRect;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public List<Rect> getOtherRects() {
        return otherRects;
    }

    public Rect getItemRect() {
        return itemRect;
    }

    public Rect getBoundsRect() {
        return boundsRect;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
