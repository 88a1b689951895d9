/*
 * Grid of selected media with an empty-state view. The layout inflated in initViews supplies the
 * recycler and the empty view, and initRecycler then wires a four-column GridLayoutManager, a
 * SelectedAdapter and a GridDecoration onto it. Setters forward data and listeners to the adapter.
 * refresh rebinds and shows the empty view when the adapter holds no data.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import util.ViewFinder;

import java.util.List;

import app.album.adapter.HeaderFooterAdapter;
import app.album.adapter.SelectedAdapter;

import media.SelectedInfo;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class SelectedView extends RelativeLayout {

    private GridDecoration decoration;
    private SelectedAdapter adapter;
    private DampRecyclerView recycler;

    private View emptyView;

    public SelectedView(Context context) {
        this(context, null);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first because initRecycler configures the recycler found in the
        // inflated layout.
        initViews();
        initRecycler();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        // The empty view is updated only here, so after setSelectedSource callers need refresh to
        // show or hide it.
        updateEmptyView();
    }

    public void setSelectedSource(List<SelectedInfo> items) {
        adapter.setSelectedItems(items);
        // The decoration receives getItemCount after the new list is set, while the empty check
        // uses getDataCount.
        decoration.setTotalCount(adapter.getItemCount());
    }

    public void setOnDeleteClickListener(SelectedAdapter.OnDeleteListener onDeleteListener) {
        adapter.setDeleteListener(onDeleteListener);
    }

    public void setOnGlideListener(GlideLoaderView.LoadCallback loadListener) {
        adapter.setBindListener(loadListener);
    }

    public void setOnItemClickListener(SelectedAdapter.OnItemClickListener clickListener) {
        adapter.setItemClickListener(clickListener);
    }

    private void initRecycler() {
        final int spanSpace = ViewFinder.instance().dimensionPixelSize(R.dimen.gallery_span_item);
        adapter = new SelectedAdapter(LayoutInflater.from(getContext()));

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header at position 0 and the footer at the last position each fill all four
                // spans; every other position takes one column.
                if (adapter.hasHeader() && position == 0) {
                    return layoutManager.getSpanCount();
                }
                if (adapter.hasFooter() && position == adapter.getItemCount() - 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        // No header or footer count is given, so the decoration counts columns from layout
        // position 0 and uses the gaps chosen for spanSpace.
        decoration = new GridDecoration(0, 0, 4, spanSpace);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(decoration);
    }

    private void initViews() {
        inflate(getContext(), R.layout.selected_layout, this);
        emptyView = ViewFinder.findView(this, R.id.selected_empty);
        recycler = ViewFinder.findView(this, R.id.selected_recycler);
    }

    private void updateEmptyView() {
        if (adapter.getDataCount() > 0) {
            // INVISIBLE hides the empty view while it keeps its place in the layout.
            emptyView.setVisibility(INVISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void setSpanBottom(int spanBottom) {
        // A later call resizes the existing footer; only the first creates the space view.
        if (adapter.hasFooter()) {
            adapter.setFooterHeight(spanBottom);
        } else {
            View footer = HeaderFooterAdapter.createSpaceView(getContext(), spanBottom);
            adapter.setFooter(footer);
        }
    }

    public void setSpanTop(int topSpan) {
        if (adapter.hasHeader()) {
            adapter.setHeaderHeight(topSpan);
        } else {
            View header = HeaderFooterAdapter.createSpaceView(getContext(), topSpan);
            adapter.setHeader(header);
        }
    }
}
