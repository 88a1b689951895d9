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
    protected StoreAssist storeAssist;
    protected OnCardListener cardListener;

    public CardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the group's items; call notifyDataSetChanged (the card view's refresh) to show them.
     */
    public void setPosterGroup(PosterGroup group) {
        items.clear();
        if (group != null) items.addAll(convert(group));
    }

    protected abstract List<T> convert(PosterGroup group);

    public void setStoreAssist(StoreAssist storeAssist) {
        this.storeAssist = storeAssist;
    }

    public void setOnCardListener(OnCardListener listener) {
        this.cardListener = listener;
    }

    public void clear() {
        items.clear();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
