/*
 * Base adapter that builds its card list lazily from a store group. setPosterGroup and clear empty
 * the list, and getItems refills it from the subclass's convert the first time getItemCount or
 * getItem needs it, so a new group is read only when the view asks again.
 */
package us.renbenix.april.module.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.store.model.PosterGroup;
import us.renbenix.april.module.store.model.StoreAssist;

/**
 * The cards of one store group; subclasses make and fill the card rows.
 */
public abstract class CardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final List<T> items = new ArrayList<>();
    protected PosterGroup group;
    protected StoreAssist storeAssist;
    protected OnCardListener cardListener;

    public CardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the group; call notifyDataSetChanged (the card view's refresh) to show its items.
     */
    public void setPosterGroup(PosterGroup group) {
        this.group = group;
        items.clear();
    }

    protected abstract List<T> convert(PosterGroup group);

    public void setStoreAssist(StoreAssist storeAssist) {
        this.storeAssist = storeAssist;
    }

    public void setOnCardListener(OnCardListener listener) {
        this.cardListener = listener;
    }

    /**
     * Drops the cards made from the group; they are made again when next asked for.
     */
    public void clear() {
        items.clear();
    }

    private List<T> getItems() {
        // A group that converts to no cards is converted again on every call, because an empty
        // list looks unfilled.
        if (items.isEmpty() && group != null) items.addAll(convert(group));
        return items;
    }

    public T getItem(int position) {
        List<T> list = getItems();
        // Out-of-range positions, such as -1 from a holder no longer in the adapter, return null
        // instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
