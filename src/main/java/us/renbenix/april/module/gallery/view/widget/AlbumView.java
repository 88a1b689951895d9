/*
 * Four-column photo grid on DampRecyclerView that wraps an AlbumAdapter. initView wires the
 * adapter, a GridLayoutManager whose span lookup stretches header and footer across the row, and a
 * GridDecoration for cell gaps. Data, selected and shield URI lists, and listeners are forwarded
 * to the adapter, and setAlbumSource also pushes the new item count into the decoration.
 * setSpanTop and setSpanBottom add or resize blank header and footer views that pad the content.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import util.ViewFinder;

import java.util.List;

import app.album.adapter.AlbumAdapter;
import app.album.adapter.HeaderFooterAdapter;

import media.AlbumInfo;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class AlbumView extends DampRecyclerView {

    private AlbumAdapter adapter;
    private GridDecoration decoration;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 滚动到指定条目所在的位置
     */
    public void scrollToItem(AlbumInfo item) {
        // A negative index means the adapter did not find the item, so no scroll happens.
        int index = adapter.indexOfItem(item);
        if (index >= 0) {
            scrollToPosition(index);
        }
    }

    public List<AlbumInfo> getAlbumSource() {
        return adapter.getMediaItems();
    }

    public void setAlbumSource(List<AlbumInfo> items) {
        adapter.setMediaItems(items);
        // Read after setMediaItems, so the decoration receives the count for the new list.
        decoration.setTotalCount(adapter.getItemCount());
    }

    public void setIfAvoidGallerySelectedState(boolean selectDisabled){
        adapter.setSelectDisabled(selectDisabled);
    }

    public void setOnGlideListener(GlideLoaderView.LoadCallback loadCallback) {
        adapter.setImageLoadListener(loadCallback);
    }

    public void setOnItemBindListener(AlbumAdapter.OnBindListener bindListener) {
        adapter.setBindListener(bindListener);
    }

    public void setOnItemClickListener(AlbumAdapter.OnItemClickListener clickListener) {
        adapter.setClickListener(clickListener);
    }

    public void setSelectedSource(List<Uri> picItems) {
        adapter.setSelectedUris(picItems);
    }

    public void setShieldSource(List<Uri> picItems) {
        adapter.setShieldUris(picItems);
    }

    private void initView() {
        final int spanSpace = ViewFinder.instance().dimensionPixelSize(R.dimen.gallery_span_item);
        adapter = new AlbumAdapter(LayoutInflater.from(getContext()));

        // Four columns. This must agree with the spanCount of 4 given to GridDecoration below,
        // which picks each cell's gaps from its column.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer each take all spans, so each fills a full row. For example,
                // with both present and getItemCount() returning 22, positions 0 and 21 span 4
                // columns and positions 1 to 20 take one column each.
                if (adapter.hasHeader() && position == 0) {
                    return layoutManager.getSpanCount();
                }
                if (adapter.hasFooter() && position == adapter.getItemCount() - 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        // No header or footer offset is passed, so columns are counted from layout position 0.
        decoration = new GridDecoration(0, 0, 4, spanSpace);

        setHasFixedSize(true);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        addItemDecoration(decoration);
    }

    public void setSpanBottom(int spanBottom) {
        // Reuses an existing footer by changing its height; only the first call creates the space
        // view.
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
