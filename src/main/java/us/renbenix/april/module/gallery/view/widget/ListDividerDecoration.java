/*
 * Draws a thin colored divider beneath each RecyclerView item except the last, and reserves that
 * divider's height below every item. The divider spans the list's padded width, shrunk by the
 * horizontal inset on both sides.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private int horizontalInset;
    private Paint dividerPaint;

    public ListDividerDecoration(int horizontalInset, int dividerHeight, int dividerColor) {
        this.horizontalInset = horizontalInset;
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int left = parent.getPaddingLeft();
        // The divider runs between the parent's inner edges; with width 400, padding 0 and inset
        // 16, the rect spans x 16 to 384.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // No divider below the last item
            if (parent.getChildLayoutPosition(child) < parent.getAdapter().getItemCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starting below the bottom margin puts the divider in the gap created by
                // getItemOffsets rather than over the item.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                c.drawRect(left + horizontalInset, top, right - horizontalInset, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, and it is set for every item, so space is reserved even
        // under the last item, where no divider is drawn.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
