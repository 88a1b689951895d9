/*
 * Holder for a group row; a click toggles its expanded flag and asks the adapter to insert or
 * remove that group's child rows.
 */
package g4;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row. A click on the row expands or collapses its group.
 */
public class BaseParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {
    ExpandableAdapter<P, C, ?, ?> adapter;
    P parent;
    /**
     * Set by onBindViewHolder from the adapter's state and flipped on each click; the adapter's
     * expandedStates is what expandParent and collapseParent check.
     */
    private boolean expanded;

    public BaseParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public P getParent() {
        return parent;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION) return;
        int parentPosition = adapter.getParentPosition(position);
        // The flag flips before the adapter is called, so the new value picks the action: a row
        // that was expanded is now false and collapses. A click at NO_POSITION, during a layout
        // change, is dropped above.
        setExpanded(!expanded);
        if (!expanded) {
            adapter.collapseParent(parentPosition);
        } else {
            adapter.expandParent(parentPosition);
        }
    }
}
