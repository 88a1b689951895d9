/*
 * Item decoration that spaces a vertical grid. getItemPosition turns each child's layout position,
 * minus headerCount, into a column slot, and getItemOffsets maps that slot to left and right
 * insets, mirrored for right-to-left layout. The gap sizes are fixed once in setColumns from the
 * itemSpan passed to the constructor.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecycleView分割线
 */
public class GridDecoration extends RecyclerView.ItemDecoration {

    private int gapSmall;
    private int gapMedium;
    private int gapLarge;
    private int spanCount;
    private int headerCount;
    private int footerCount;
    private int totalOffset;
    private int itemSpan;

    private enum ItemPosition {
        Start(1),
        Second(2),
        Third(3),
        End(4);
        int value;
        ItemPosition(int value) {
            this.value = value;
        }
    }

    public GridDecoration(int headerCount, int footerCount, int spanCount, int itemSpan) {
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        this.spanCount = spanCount;
        totalOffset = headerCount + footerCount;
        setColumns(itemSpan);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        // Every cell gets the same bottom inset. With gaps 2, 4 and 6 it is 8, matching the
        // horizontal gap between neighbouring cells.
        outRect.bottom = gapSmall + gapLarge;
        ItemPosition position = getItemPosition(parent, view);
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            switch (position) {
                case Start:
                    outRect.left = gapLarge;
                    outRect.right = 0;
                    break;
                case Second:
                    outRect.left = gapMedium;
                    outRect.right = gapSmall;
                    break;
                case Third:
                    outRect.left = gapSmall;
                    outRect.right = gapMedium;
                    break;
                case End:
                    outRect.left = 0;
                    outRect.right = gapLarge;
                    break;
            }
        } else {
            // For every slot, left plus right sums to gapLarge, so all four columns keep equal
            // width. With gaps 2, 4 and 6 the insets are 0/6, 2/4, 4/2 and 6/0, giving 6+2, 4+4
            // and 2+6 = 8 between neighbours and none at the outer edges.
            switch (position) {
                case Start:
                    outRect.left = 0;
                    outRect.right = gapLarge;
                    break;
                case Second:
                    outRect.left = gapSmall;
                    outRect.right = gapMedium;
                    break;
                case Third:
                    outRect.left = gapMedium;
                    outRect.right = gapSmall;
                    break;
                case End:
                    outRect.left = gapLarge;
                    outRect.right = 0;
                    break;
            }
        }
    }

    private GridDecoration.ItemPosition getItemPosition(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view) - headerCount;

        // Remainders 0 to 2 name the first three columns. Anything else becomes End, including
        // remainders past 3 when spanCount exceeds 4 and the negative remainders Java gives for
        // positions before headerCount.
        switch (position % spanCount) {
            case 0:
                return ItemPosition.Start;
            case 1:
                return ItemPosition.Second;
            case 2:
                return ItemPosition.Third;
            default:
                return ItemPosition.End;
        }
    }

    private void setColumns(int itemSpan) {
        this.itemSpan = itemSpan;
        // Only an itemSpan of exactly 4 selects the 2/4/6 gaps; any other value gets 1/2/3.
        if (itemSpan != 4) {
            gapSmall = 1;
            gapMedium = 2;
            gapLarge = 3;
        } else {
            gapSmall = 2;
            gapMedium = 4;
            gapLarge = 6;
        }
    }

    public void setTotalCount(int totalCount) {
        totalOffset = totalCount;
    }
}
