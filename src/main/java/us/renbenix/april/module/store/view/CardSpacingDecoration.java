/*
 * Gives each grid cell offsets from its column and row: outer sides get horizontal or vertical,
 * and inner sides get half of internal, so two neighbouring cells together leave internal between
 * them when internal is even.
 */
package us.renbenix.april.module.store.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a card grid: internal between cards, horizontal and vertical around the grid.
 */
public class CardSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private final int internal;
    private final int horizontal;
    private final int vertical;

    public CardSpacingDecoration(int spanCount, int internal, int horizontal, int vertical) {
        this.spanCount = spanCount;
        this.internal = internal;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // No adapter position (negative, as for a view being removed) or a span count of 0 or less
        // leaves the offsets untouched, and the modulo below never divides by zero.
        if (position < 0 || spanCount <= 0) return;
        int column = position % spanCount;
        int count = state.getItemCount();
        // Index of the last row's first cell: 10 items in 3 columns give 9 - 9 % 3 = 9, so only
        // item 9 gets the bottom offset; 9 items give 8 - 8 % 3 = 6, so items 6 to 8 get it.
        int lastRowStart = count - 1 - (count - 1) % spanCount;
        outRect.left = column == 0 ? horizontal : internal / 2;
        outRect.right = column == spanCount - 1 ? horizontal : internal / 2;
        outRect.top = position < spanCount ? vertical : internal / 2;
        outRect.bottom = position >= lastRowStart ? vertical : internal / 2;
    }
}
