/*
 * RecyclerView holder for child rows; ExpandableAdapter fills the package-private adapter field
 * when it creates the row and the child field when it binds it.
 */
package g4;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a child row.
 */
public class BaseChildViewHolder<C> extends RecyclerView.ViewHolder {
    /**
     * Null until onCreateViewHolder sets it, and getParentPosition returns -1 while it is null.
     */
    ExpandableAdapter<?, C, ?, ?> adapter;
    C child;

    public BaseChildViewHolder(View itemView) {
        super(itemView);
    }

    public C getChild() {
        return child;
    }

    /**
     * Index in the parent list of the group this row belongs to, or -1 while it has no position.
     */
    public int getParentPosition() {
        int position = getAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION) return -1;
        return adapter.getParentPosition(position);
    }
}
