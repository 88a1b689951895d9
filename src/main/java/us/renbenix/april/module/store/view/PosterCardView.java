/*
 * Shows one PosterGroup as a two-column vertical grid in a DampRecyclerView, or an empty view when
 * the adapter has no items. The constructor inflates the layout, then builds the adapter through
 * createAdapter, a CardSpacingDecoration with the same two-column count, and a GridLayoutManager.
 * The adapter reports to an internal CardListener built with this view, while the outside listener
 * from setOnCardListener is kept in cardListener.
 */
package us.renbenix.april.module.store.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import util.ViewFinder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.store.adapter.CardAdapter;
import us.renbenix.april.module.store.adapter.OnCardListener;
import us.renbenix.april.module.store.adapter.PosterCardAdapter;
import us.renbenix.april.module.store.model.PosterGroup;
import us.renbenix.april.module.store.model.StoreAssist;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class PosterCardView extends FrameLayout {
    private View emptyView;

    @SuppressWarnings("unchecked")
    private CardAdapter adapter;
    private CardSpacingDecoration decoration;
    /**
     * Built with this view and given to the adapter in initRecyclerView; setOnCardListener changes
     * cardListener, not the adapter's listener.
     */
    private OnCardListener adapterListener = new CardListener(this);
    OnCardListener cardListener;
    DampRecyclerView recyclerView;

    public PosterCardView(Context context) {
        this(context, null);
    }

    public PosterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initRecyclerView();
    }

    public void setOnCardListener(OnCardListener listener) {
        this.cardListener = listener;
    }

    public void setSource(PosterGroup data) {
        adapter.setPosterGroup(data);
        updateEmptyState();
    }

    public void setStoreAssist(StoreAssist storeAssist) {
        adapter.setStoreAssist(storeAssist);
    }

    public void clear() {
        adapter.clear();
    }

    public void refresh() {
        // The decoration's span count is the grid's two columns. Empty state is not re-evaluated
        // here; only setSource does that.
        decoration.setSpanCount(2);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    protected CardAdapter createAdapter() {
        return new PosterCardAdapter(getContext());
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.poster_card_view, this, true);
        emptyView = ViewFinder.findView(this, R.id.card_empty);
        recyclerView = ViewFinder.findView(this, R.id.card_recycler);
    }

    @SuppressWarnings("unchecked")
    private void initRecyclerView() {
        // Spacings come from dimension resources scaled through ViewFinder and are passed to the
        // decoration along with its span count of 2.
        int internal = ViewFinder.getInstance().scale(R.dimen.store_internal_space);
        int horizontal = ViewFinder.getInstance().scale(R.dimen.store_horizontal_external_space);
        int vertical = ViewFinder.getInstance().scale(R.dimen.store_vertical_external_space);
        decoration = new CardSpacingDecoration(2, internal, horizontal, vertical);

        adapter = createAdapter();
        adapter.setOnCardListener(adapterListener);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
    }

    private void updateEmptyState() {
        // Zero items shows the empty view and hides the grid; any other count does the reverse.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(INVISIBLE);
        } else {
            emptyView.setVisibility(INVISIBLE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

}
