/*
 * Carries out each edge step as one resize call on the cell's margin layout params; resetItem does
 * nothing here.
 */
package scroller;

import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.jigsaw.view.JigsawEditableView;

/**
 * Moves one edge of the cell: its margins and size change, the picture is re-placed in the new
 * size through JigsawEditableView.setBounds(oldWidth, oldHeight, newWidth, newHeight).
 */
public class FreeLayoutScroller implements LayoutScroller {
    protected final JigsawEditableView item;

    public FreeLayoutScroller(JigsawEditableView item) {
        this.item = item;
    }

    @Override
    public void onItemSelected(int dx) {
        // The left edge moves by dx and the width shrinks by the same dx, so the right edge stays
        // put; onItemMoved does the same for the top edge.
        resize(dx, 0, -dx, 0);
    }

    @Override
    public void onItemMoved(int dy) {
        resize(0, dy, 0, -dy);
    }

    @Override
    public void onItemRemoved(int dx) {
        resize(0, 0, dx, 0);
    }

    @Override
    public void onItemChanged(int dy) {
        resize(0, 0, 0, dy);
    }

    @Override
    public void resetItem() {
    }

    protected void resize(int dLeft, int dTop, int dWidth, int dHeight) {
        View view = item.getView();
        // The cell must sit in a parent that uses margin params and must have sizes in pixels;
        // MATCH_PARENT or WRAP_CONTENT would be shifted as plain numbers.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The old size is read before the change, so setBounds gets both the old and the new size.
        int oldWidth = lp.width;
        int oldHeight = lp.height;
        lp.leftMargin += dLeft;
        lp.topMargin += dTop;
        lp.width += dWidth;
        lp.height += dHeight;
        view.setLayoutParams(lp);
        // setBounds gets content sizes with padding removed; for example, width 200 with padding
        // 10 on each side gives 180.
        int padW = view.getPaddingLeft() + view.getPaddingRight();
        int padH = view.getPaddingTop() + view.getPaddingBottom();
        item.setBounds(oldWidth - padW, oldHeight - padH, lp.width - padW, lp.height - padH);
    }
}
