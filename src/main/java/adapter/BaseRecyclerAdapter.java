/*
 * Keeps a single-selection state for subclasses to read through isSelected, and turns each change
 * into redraws of just the affected rows rather than a full rebind. The several methods with
 * overlapping names all lead into select, isSelected or initSelection. setRecyclerView must be
 * called before selectItem can scroll; without it, selection still works but the strip stays where
 * it is. initSelection and the notify methods always reset the selection to none.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the menus' strip adapters: one selected position at a time (-1 for none). A click
 * selects the item, redraws the old and the new one, and scrolls the strip so the item comes
 * toward the middle.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The value -1 means nothing is selected; isSelected rejects negative positions, so -1 never
     * matches a row.
     */
    private int selectedPosition = -1;
    private int itemCount;
    private RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Starts over with count items and nothing selected.
     */
    public void initSelection(int count) {
        itemCount = count;
        selectedPosition = -1;
    }

    public void setItemCount(int count) {
        initSelection(count);
    }

    /**
     * The selection is reset before the full rebind, so the old highlight disappears without a
     * per-row notify.
     */
    public void notifyItemsChanged(int count) {
        initSelection(count);
        notifyDataSetChanged();
    }

    public void notifyDataChanged(int count) {
        notifyItemsChanged(count);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSelected(int position) {
        return position >= 0 && position == selectedPosition;
    }

    public boolean isSelectedPosition(int position) {
        return isSelected(position);
    }

    public boolean isItemSelected(int position) {
        return isSelected(position);
    }

    /**
     * The new position is stored even when it is out of range, but only rows inside
     * 0..getItemCount()-1 are redrawn. Example: with row 2 selected, select(5) redraws rows 2 and
     * 5; select(2) again redraws row 2 once, because the second notify is skipped when the
     * position is unchanged; clearSelection redraws only the old row.
     */
    public void select(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount() && position != old) {
            notifyItemChanged(position);
        }
    }

    public void selectPosition(int position) {
        select(position);
    }

    public void clearSelection() {
        select(-1);
    }

    /**
     * Selects the item and scrolls the strip so the clicked view moves toward the middle.
     */
    public void selectItem(int position, View view) {
        select(position);
        // The view's left and right are relative to its parent, so the offset is computed only
        // when the parent is the strip itself. Example: left 300 and right 500 give a centre of
        // 400; a strip 600 wide has its middle at 300, so dx is 100 and the strip scrolls 100 px
        // right. A negative dx scrolls left.
        if (recyclerView != null && view != null && view.getParent() == recyclerView) {
            int viewCenter = (view.getLeft() + view.getRight()) / 2;
            int dx = viewCenter - recyclerView.getWidth() / 2;
            if (dx != 0) {
                recyclerView.smoothScrollBy(dx, 0);
            }
        }
    }

    public void onItemClick(int position, View view) {
        selectItem(position, view);
    }

    /**
     * A click on the item already selected is handled here (nothing more to do); any other click
     * is left to the caller.
     */
    public boolean handleClick(int position) {
        // True means the click landed on the row that is already selected, so the caller has
        // nothing more to do.
        return isSelected(position);
    }
}
