/*
 * Overrides FreeLayoutScroller's four edge steps so width and height always change by the same
 * amount, keeping the two sides in step.
 */
package scroller;

import us.renbenix.april.module.jigsaw.view.JigsawEditableView;

/**
 * For aspect-resizable cells: a step of one edge changes the other side by the same amount, so a
 * left or right edge also moves the bottom edge, a top or bottom edge also moves the right edge.
 */
public class AspectLayoutScroller extends FreeLayoutScroller {

    public AspectLayoutScroller(JigsawEditableView item) {
        super(item);
    }

    @Override
    public void onItemSelected(int dx) {
        // Example: a 100×100 cell with dx 10 gets left margin +10 and size 90×90, so its right
        // edge stays and its bottom edge rises by 10.
        resize(dx, 0, -dx, -dx);
    }

    @Override
    public void onItemMoved(int dy) {
        resize(0, dy, -dy, -dy);
    }

    @Override
    public void onItemRemoved(int dx) {
        resize(0, 0, dx, dx);
    }

    @Override
    public void onItemChanged(int dy) {
        resize(0, 0, dy, dy);
    }
}
