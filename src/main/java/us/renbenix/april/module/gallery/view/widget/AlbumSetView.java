/*
 * Vertical list of album sets built on DampRecyclerView. The constructor creates its
 * AlbumSetAdapter, layout manager and divider decoration once, and every public method then
 * forwards data, listeners or spacing to that adapter. Because the adapter exists from
 * construction on, callers may set sources and listeners in any order.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import util.ViewFinder;

import java.util.ArrayList;

import app.album.adapter.AlbumSetAdapter;
import app.album.adapter.HeaderFooterAdapter;

import media.AlbumSet;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class AlbumSetView extends DampRecyclerView {

    private AlbumSetAdapter adapter;

    public AlbumSetView(Context context) {
        // Delegates with a null attribute set, so both constructors run initView exactly once.
        this(context, null);
    }

    public AlbumSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setAlbumSetSource(ArrayList<AlbumSet> items) {
        adapter.setAlbumSets(items);
    }

    public void setOnGlideListener(GlideLoaderView.LoadCallback loadCallback) {
        adapter.setBindListener(loadCallback);
    }

    // 列表点击响应事件
    public void setOnItemClickListener(AlbumSetAdapter.OnAlbumSetClickListener clickListener) {
        adapter.setClickListener(clickListener);
    }

    private void initView() {
        // Divider span, thickness and color are read from resources and handed to the decoration
        // below.
        int spanSpace = ViewFinder.instance().dimensionPixelSize(R.dimen.gallery_album_set_divider_span);
        int dividerSize = ViewFinder.instance().dimensionPixelSize(R.dimen.gallery_album_set_divider_size);
        int dividerColor = ViewFinder.instance().color(R.color.gallery_album_set_divider);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // With smooth scrollbar off, LinearLayoutManager sizes and places the scrollbar thumb from
        // item positions rather than pixel offsets.
        layoutManager.setSmoothScrollbarEnabled(false);
        adapter = new AlbumSetAdapter(LayoutInflater.from(getContext()));

        // Tells RecyclerView that adapter changes do not alter this view's own size, so it can
        // skip a full relayout on them.
        setHasFixedSize(true);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        addItemDecoration(new ListDividerDecoration(spanSpace, dividerSize, dividerColor));
    }

    public void setSpanBottom(int spanBottom) {
        // A later call only resizes the existing footer. The first call creates a blank space view
        // of that height, which pads the bottom inside the scrolling content.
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
