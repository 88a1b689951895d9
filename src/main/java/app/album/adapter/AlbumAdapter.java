/*
 * Shows a grid of album media thumbnails, each with a shield overlay and a selected mark, inside
 * the header/footer-aware base adapter. The caller supplies the item list, the selected and
 * shielded Uri lists and the listeners through setters. bindItemViewHolder reads all of them on
 * every bind, so a change only shows once the rows are rebound. Thumbnails come from the shared
 * BitmapCache when present; otherwise a load is started. Clicks go from AlbumViewHolder through
 * isShielded to the click listener, and shielded items never reach it.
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
import d2.ViewUtil;

import java.util.List;

import media.AlbumInfo;

import app.cache.BitmapCache;
import app.image.DisplayOptions;
import app.image.ImageOptions;
import cachekey.ImageCacheKey;
import log.Logger;
import mediautil.DisplayOptionsFactory;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;

public class AlbumAdapter extends HeaderFooterAdapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * When true, isSelected answers false for every item, so no selected mark is shown even if
     * selectedUris contains the Uri.
     */
    private boolean selectDisabled = false;

    private OnItemClickListener clickListener;
    private OnBindListener bindListener;
    private LayoutInflater inflater;

    /**
     * Positions into this list are data positions, which exclude the header row.
     */
    private List<AlbumInfo> mediaItems;
    private List<Uri> selectedUris;
    private List<Uri> shieldUris;
    private GlideLoaderView.LoadCallback imageLoadListener;

    public AlbumAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private void notifyItemBound(AlbumViewHolder viewHolder, AlbumInfo mediaItem) {
        if (bindListener != null) {
            bindListener.onBind(viewHolder, mediaItem);
        }
    }

    private void notifyItemClick(View view, AlbumInfo mediaItem) {
        if (clickListener != null) {
            clickListener.onItemClick(view, mediaItem);
        }
    }

    /**
     * Keys the cache on the Uri plus ImageOptions.smallImageRequest, the same options passed to
     * load in bindItemViewHolder; a null result means a cache miss.
     */
    private Bitmap loadBitmap(Uri imageUri) {
        ImageCacheKey imageCacheKey = new ImageCacheKey(imageUri, ImageOptions.smallImageRequest);
        return BitmapCache.getInstance().getBitmap(imageCacheKey);
    }

    /**
     * Checks run in order: select disabled, null item, empty list, then Uri membership through
     * List.contains, which compares with equals. An item with a null Uri is never selected.
     */
    private boolean isSelected(AlbumInfo mediaItem) {
        if (selectDisabled)
            return false;
        if (mediaItem == null) {
            return false;
        }
        if (ListUtils.isEmpty(selectedUris)) {
            return false;
        }
        Uri imageUri = mediaItem.getUri();
        return imageUri != null && selectedUris.contains(imageUri);
    }

    /**
     * Same membership test as isSelected, but against shieldUris and not affected by
     * selectDisabled.
     */
    private boolean isShielded(AlbumInfo mediaItem) {
        if (mediaItem == null) {
            return false;
        }
        if (ListUtils.isEmpty(shieldUris)) {
            return false;
        }
        Uri imageUri = mediaItem.getUri();
        return imageUri != null && shieldUris.contains(imageUri);
    }

    @Override
    public AlbumViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes the child views the RecyclerView still holds once this adapter is detached.
        recyclerView.removeAllViewsInLayout();
    }

    /**
     * Linear scan comparing with item.equals. Returns -1 for a null or empty list or when nothing
     * matches; for example, a match on the third element gives 2.
     */
    public int indexOfItem(AlbumInfo item) {
        int itemCount = ListUtils.size(mediaItems);
        if (itemCount == 0) {
            return -1;
        }

        for (int i = 0; i < itemCount; i++) {
            if (item.equals(mediaItems.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void bindItemViewHolder(final AlbumViewHolder viewHolder, int position) {
        // position is already a data position, because the base adapter subtracted the header row
        // before calling.
        DisplayOptions displayOptions = DisplayOptionsFactory.create(position);
        AlbumInfo mediaItem = mediaItems.get(position);
        Uri imageUri = getUri(mediaItem);
        Bitmap bitmap = loadBitmap(imageUri);
        // A cache hit paints the bitmap directly; a miss starts an asynchronous load with
        // imageLoadListener as its callback.
        if (bitmap == null) {
            viewHolder.image.load(imageUri, ImageOptions.smallImageRequest, displayOptions, imageLoadListener);
        } else {
            // Stops any load this recycled view may still have running, so that load cannot
            // replace the cached bitmap set below.
            viewHolder.image.cancelLoad();
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.image.setImageBitmap(bitmap);
        }
        // INVISIBLE rather than GONE keeps the overlay's space in the layout.
        ViewUtil.setVisibility(viewHolder.shieldView, isShielded(mediaItem) ? View.VISIBLE : View.INVISIBLE);
        ViewUtil.setVisibility(viewHolder.selectedMark, isSelected(mediaItem) ? View.VISIBLE : View.INVISIBLE);
        // Runs after all the standard binding, so the listener sees the finished views.
        notifyItemBound(viewHolder, mediaItem);
    }

    private Uri getUri(AlbumInfo mediaItem) {
        if (mediaItem == null) {
            return null;
        }

        return mediaItem.getUri();
    }

    public void setMediaItems(List<AlbumInfo> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public void setSelectDisabled(Boolean selectDisabled){
        this.selectDisabled= selectDisabled;
    }

    public void setImageLoadListener(GlideLoaderView.LoadCallback imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public void setBindListener(OnBindListener bindListener) {
        this.bindListener = bindListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedUris(List<Uri> selectedUris) {
        this.selectedUris = selectedUris;
    }

    public void setShieldUris(List<Uri> shieldUris) {
        this.shieldUris = shieldUris;
    }

    @Override
    public int getDataCount() {
        // A null list and an empty list both count as zero data rows.
        return ListUtils.isEmpty(mediaItems) ? 0 : mediaItems.size();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public List<AlbumInfo> getMediaItems() {
        return mediaItems;
    }

    public AlbumInfo getItem(int position) {
        return mediaItems.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AlbumInfo mediaItem);
    }

    public interface OnBindListener {
        void onBind(AlbumViewHolder viewHolder, AlbumInfo mediaItem);
    }

    /**
     * Finds the thumbnail, the shield overlay and the selected mark once in the constructor, and
     * sends item clicks back through the adapter.
     */
    public class AlbumViewHolder extends HeaderFooterViewHolder implements View.OnClickListener {

        public GlideLoaderView image;
        public View shieldView;
        public View selectedMark;

        public AlbumViewHolder(View itemView) {
            // Passing the adapter lets getDataPosition subtract the header row.
            super(itemView, AlbumAdapter.this);

            image = (GlideLoaderView) ViewFinder.findView(itemView, R.id.album_icon);
            shieldView = ViewFinder.findView(itemView, R.id.album_shield);
            selectedMark = ViewFinder.findView(itemView, R.id.album_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Converts the layout position to a data position so it indexes mediaItems; for
            // example, with a header, layout position 3 is item 2.
            int position = getDataPosition();
            AlbumInfo mediaItem = getItem(position);
            // A shielded item is only logged; the click listener is not called.
            if (isShielded(mediaItem)) {
                Logger.log("AlbumAdapter :ViewHolder: mediaItem is shield");
            } else {
                notifyItemClick(v, mediaItem);
            }
        }
    }
}
