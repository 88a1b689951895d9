/*
 * Shows the selected media as thumbnails followed by one trailing delete item, inside the
 * header/footer base adapter. getDataCount reserves one extra data slot after the items, and
 * getViewType marks that last slot with TYPE_DELETE. createItemViewHolder gives that slot a plain
 * holder whose click calls the delete listener and then refreshes the whole list. Normal rows bind
 * a thumbnail from BitmapCache or from an asynchronous load, and show a delete mark when the item
 * reports itself selected. With no items there are no data rows at all, not even the delete item.
 */
package app.album.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import util.ListUtils;
import util.ViewFinder;

import java.util.List;

import media.SelectedInfo;

import app.cache.BitmapCache;
import app.image.DisplayOptions;
import app.image.ImageOptions;
import cachekey.ImageCacheKey;
import mediautil.DisplayOptionsFactory;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;

public class SelectedAdapter extends HeaderFooterAdapter<HeaderFooterAdapter.HeaderFooterViewHolder> {

    /**
     * Both codes stay clear of the base adapter's header and footer types, 0 and 2.
     */
    private static final int TYPE_DELETE = 11;
    private static final int TYPE_SELECTED = 10;

    private OnDeleteListener deleteListener;
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;

    private List<SelectedInfo> selectedItems;
    private GlideLoaderView.LoadCallback bindListener;

    public SelectedAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private Bitmap loadBitmap(Uri imageUri) {
        ImageCacheKey imageCacheKey = new ImageCacheKey(imageUri, ImageOptions.smallImageRequest);
        return BitmapCache.getInstance().getBitmap(imageCacheKey);
    }

    /**
     * notifyDataSetChanged runs even without a listener, and when there is one it runs after the
     * listener, so any change it made to selectedItems is shown.
     */
    private void notifyDelete(View view) {
        if (deleteListener != null) {
            deleteListener.onDelete(view);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewType(int position) {
        // For example, 3 items give a data count of 4, so data position 3 is the delete item and
        // positions 0 to 2 are thumbnails.
        return (hasItems() && position == getDataCount() - 1) ? TYPE_DELETE : TYPE_SELECTED;
    }

    @Override
    public void bindItemViewHolder(HeaderFooterViewHolder viewHolder, int position) {
        // Only thumbnail rows reach selectedItems.get, whose valid range excludes the extra delete
        // slot.
        if (viewHolder instanceof SelectedViewHolder) {
            SelectedViewHolder holder = (SelectedViewHolder) viewHolder;
            SelectedInfo selectedItem = selectedItems.get(position);
            Uri imageUri = selectedItem.getUri();
            Bitmap bitmap = loadBitmap(imageUri);
            if (bitmap == null) {
                // Display options are built only on a cache miss.
                DisplayOptions displayOptions = DisplayOptionsFactory.create(position);
                holder.image.load(imageUri, ImageOptions.smallImageRequest, displayOptions, bindListener);
            } else {
                holder.image.cancelLoad();
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setImageBitmap(bitmap);
            }
            // INVISIBLE keeps the mark's space in the layout when it is hidden.
            holder.deleteMark.setVisibility(selectedItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public HeaderFooterViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DELETE) {
            View itemView = inflater.inflate(R.layout.selected_delete_item, parent, false);
            // The listener is attached once at creation, since this row has no data to rebind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDelete(v);
                }
            });
            return new HeaderFooterViewHolder(itemView, this);
        }

        View itemView = inflater.inflate(R.layout.selected_normal_item, parent, false);
        return new SelectedViewHolder(itemView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeAllViewsInLayout();
    }

    private boolean hasItems() {
        return !ListUtils.isEmpty(selectedItems);
    }

    // One extra slot for the trailing delete item
    @Override
    public int getDataCount() {
        // A null or empty list gives 0, so the delete item appears only alongside at least one
        // item.
        return hasItems() ? selectedItems.size() + 1 : 0;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setBindListener(GlideLoaderView.LoadCallback bindListener) {
        this.bindListener = bindListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The list is read on every bind and click; the RecyclerView must be refreshed for a new list
     * to show.
     */
    public void setSelectedItems(List<SelectedInfo> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SelectedInfo selectedInfo);
    }

    public class SelectedViewHolder extends HeaderFooterViewHolder implements View.OnClickListener {

        public View deleteMark;
        public GlideLoaderView image;

        public SelectedViewHolder(View itemView) {
            super(itemView, SelectedAdapter.this);
            bindViews();
            setListeners();
        }

        private void bindViews() {
            image = (GlideLoaderView) ViewFinder.findView(itemView, R.id.selected_icon);
            deleteMark = ViewFinder.findView(itemView, R.id.selected_selected);
        }

        /**
         * Looks the item up only when a listener is set; position stays below the item count,
         * because the delete slot uses another holder.
         */
        private void notifyItemClick(View view, int position) {
            if (itemClickListener != null) {
                SelectedInfo selectedItem = selectedItems.get(position);
                itemClickListener.onItemClick(view, selectedItem);
            }
        }

        private void setListeners() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getDataPosition subtracts the header row when one is present.
            notifyItemClick(v, getDataPosition());
        }
    }

    public interface OnDeleteListener {
        void onDelete(View view);
    }
}
