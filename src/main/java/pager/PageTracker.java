/*
 * Keeps a raw pager position and maps any position onto count pages by its remainder.
 */
package pager;

/**
 * The position of an endless pager over a list of count pages: the raw pager position, and the
 * list index it stands for.
 */
public class PageTracker {
    private int currentPosition;
    private final int count;

    public PageTracker(int start, int count) {
        this.currentPosition = start;
        this.count = count;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public int getRealPosition(int position) {
        // For count 5, position 12 maps to index 2.
        return position % count;
    }
}
