/*
 * Flattens a two-level list into RecyclerView rows. flatList maps each adapter position to a
 * parent index and a child index, and expandedStates holds one flag per parent. Both are built in
 * the constructor and changed only by expandParent and collapseParent, which also send the range
 * notifications. Binding reads flatList to pick a group or child holder and hands it the model.
 * Holders reach back through their adapter field to translate positions and to toggle groups.
 */
package g4;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of groups (Parent) whose children show below their group
 * while it is expanded. Adapter positions run over the visible rows: each group, then its
 * children if it is expanded. View type 0 is a group row, 1 a child row.
 */
public abstract class ExpandableAdapter<P extends Parent<C>, C, PVH extends BaseParentViewHolder<P, C>, CVH extends BaseChildViewHolder<C>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    /**
     * Used as given. flatList and expandedStates are sized from it only in the constructor, so the
     * parent list must keep the same size and order afterwards.
     */
    protected List<P> parentList;
    private final List<Boolean> expandedStates = new ArrayList<>();
    // one entry per visible row: {parent index, child index or -1 for the group row}
    private final List<int[]> flatList = new ArrayList<>();

    public ExpandableAdapter(List<P> parentList) {
        // A null list becomes an empty one, which gives zero rows.
        this.parentList = parentList == null ? new ArrayList<P>() : parentList;
        for (P parent : this.parentList) {
            // isInitiallyExpanded is read only once, here; later changes to it are not seen.
            expandedStates.add(parent.isInitiallyExpanded());
        }
        // Example: parent 0 expanded with 2 children and parent 1 collapsed give flatList {0,-1},
        // {0,0}, {0,1}, {1,-1}, which is four rows.
        for (int i = 0; i < this.parentList.size(); i++) {
            flatList.add(new int[]{i, -1});
            if (expandedStates.get(i)) {
                int count = childCount(i);
                for (int c = 0; c < count; c++) flatList.add(new int[]{i, c});
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindParentViewHolder(PVH holder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH holder, int parentPosition, int childPosition, C child);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(parent, viewType);
            // The holder needs this back reference for getParentPosition and for its expand or
            // collapse click.
            holder.adapter = this;
            return holder;
        }
        CVH holder = onCreateChildViewHolder(parent, viewType);
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // entry[1] < 0 marks a group row, the same test getItemViewType uses, so each cast below
        // matches the holder type created for that position.
        int[] entry = flatList.get(position);
        P parent = parentList.get(entry[0]);
        if (entry[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.parent = parent;
            // The holder's flag is synced here because a recycled holder may still carry another
            // group's state.
            parentHolder.setExpanded(expandedStates.get(entry[0]));
            onBindParentViewHolder(parentHolder, entry[0], parent);
        } else {
            CVH childHolder = (CVH) holder;
            // Child lists are read live, so their size must not change while expanded rows still
            // point into them.
            C child = parent.getChildList().get(entry[1]);
            childHolder.child = child;
            onBindChildViewHolder(childHolder, entry[0], entry[1], child);
        }
    }

    @Override
    public int getItemCount() {
        return flatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return flatList.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    public List<P> getParentList() {
        return parentList;
    }

    /**
     * The group or child shown at this adapter position, or null outside the list.
     */
    public Object getListItem(int position) {
        if (position < 0 || position >= flatList.size()) return null;
        int[] entry = flatList.get(position);
        P parent = parentList.get(entry[0]);
        return entry[1] < 0 ? parent : parent.getChildList().get(entry[1]);
    }

    /**
     * Index in the parent list of the group of the row at this adapter position, or -1.
     */
    public int getParentPosition(int position) {
        if (position < 0 || position >= flatList.size()) return -1;
        return flatList.get(position)[0];
    }

    /**
     * Adapter position of the group row of parent index parentPosition, or -1.
     */
    public int getParentAdapterPosition(int parentPosition) {
        // Linear scan over the visible rows; in the constructor example, parent 1 is found at
        // position 3.
        for (int i = 0; i < flatList.size(); i++) {
            int[] entry = flatList.get(i);
            if (entry[0] == parentPosition && entry[1] < 0) return i;
        }
        return -1;
    }

    public void expandParent(int parentPosition) {
        int position = getParentAdapterPosition(parentPosition);
        // Returns quietly for an unknown parent or one already expanded, so a repeated call never
        // inserts the children twice.
        if (position < 0 || expandedStates.get(parentPosition)) return;
        expandedStates.set(parentPosition, true);
        int count = childCount(parentPosition);
        // Children go right after the group row, in order. Example: expanding parent 0 with 2
        // children inserts {0,0} at 1 and {0,1} at 2, then notifies 2 rows inserted at 1.
        for (int c = 0; c < count; c++) flatList.add(position + 1 + c, new int[]{parentPosition, c});
        notifyItemRangeInserted(position + 1, count);
    }

    public void collapseParent(int parentPosition) {
        int position = getParentAdapterPosition(parentPosition);
        if (position < 0 || !expandedStates.get(parentPosition)) return;
        expandedStates.set(parentPosition, false);
        int count = childCount(parentPosition);
        // Removing at the same index count times drops the child rows one by one as later rows
        // shift down. count must equal the number inserted, so the child list's size must not
        // change between expand and collapse.
        for (int c = 0; c < count; c++) flatList.remove(position + 1);
        notifyItemRangeRemoved(position + 1, count);
    }

    private int childCount(int parentPosition) {
        List<C> children = parentList.get(parentPosition).getChildList();
        // A null child list counts as no children.
        return children == null ? 0 : children.size();
    }
}
