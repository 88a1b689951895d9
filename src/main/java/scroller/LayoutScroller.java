/*
 * FreeLayoutScroller and AspectLayoutScroller implement it; a positive step moves the edge right
 * or down.
 */
package scroller;

/**
 * Moves the edges of one cell while a seam is dragged. Each call moves one edge by a pixel step:
 * onItemSelected the left edge, onItemMoved the top edge, onItemRemoved the right edge,
 * onItemChanged the bottom edge; resetItem ends the drag.
 */
public interface LayoutScroller {

    void onItemSelected(int dx);

    void onItemMoved(int dy);

    void onItemRemoved(int dx);

    void onItemChanged(int dy);

    void resetItem();
}
