/*
 * Lists album sets with a cover thumbnail, an upper-cased name and an item count, and marks one
 * set as selected. selectedPosition starts at 0, so the first set shows as selected until another
 * is tapped. A tap records the new position, tells the click listener and rebinds every row, so
 * only that row keeps its selected state. Covers come from BitmapCache when cached; otherwise an
 * asynchronous load is started.
 */
package app.album.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import util.ListUtils;
import util.ViewFinder;

import java.util.ArrayList;

import media.AlbumSet;
import media.MediaInfo;

import app.cache.BitmapCache;
import app.image.DisplayOptions;
import app.image.ImageOptions;
import cachekey.ImageCacheKey;
import mediautil.DisplayOptionsFactory;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;

public class AlbumSetAdapter extends HeaderFooterAdapter<AlbumSetAdapter.AlbumSetViewHolder> {

    private OnAlbumSetClickListener clickListener;
    private LayoutInflater inflater;

    /**
     * Data positions index this list directly; the header row is never counted here.
     */
    private ArrayList<AlbumSet> albumSets;
    private GlideLoaderView.LoadCallback bindListener;
    /**
     * Data position of the highlighted set, 0 before any tap.
     */
    private int selectedPosition = 0;

    public AlbumSetAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private Bitmap loadBitmap(Uri imageUri) {
        ImageCacheKey imageCacheKey = new ImageCacheKey(imageUri, ImageOptions.smallImageRequest);
        return BitmapCache.getInstance().getBitmap(imageCacheKey);
    }

    /**
     * Returns null when the set has no cover item, which bindItemViewHolder treats as no image.
     */
    private Uri getCoverUri(AlbumSet albumSet) {
        MediaInfo mediaItem = albumSet.getCoverItem();
        if (mediaItem == null) {
            return null;
        }
        return mediaItem.getUri();
    }

    /**
     * notifyDataSetChanged is needed because the previously selected row must also be rebound to
     * clear its selected state.
     */
    private void notifyItemSelected(View view, int position) {
        selectedPosition = position;
        // The listener gets the set at the tapped data position before the list is redrawn.
        if (clickListener != null)
            clickListener.onItemClick(view, albumSets.get(position));
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeAllViewsInLayout();
    }

    @Override
    public void bindItemViewHolder(AlbumSetViewHolder viewHolder, int position) {
        AlbumSet albumSet = albumSets.get(position);

        Uri coverUri = getCoverUri(albumSet);
        // A set without a cover Uri shows no cover image; its name, count and selected state are
        // still set.
        Bitmap bitmap = coverUri == null ? null : loadBitmap(coverUri);
        if (coverUri == null) {
            // Cancelling the load and clearing the bitmap stops a recycled holder from keeping
            // another set's cover.
            viewHolder.coverView.cancelLoad();
            viewHolder.coverView.setImageBitmap(null);
        } else if (bitmap == null) {
            // Display options are built only on a cache miss, since a cached bitmap is set without
            // them.
            DisplayOptions displayOptions = DisplayOptionsFactory.create(position);
            viewHolder.coverView.load(coverUri, ImageOptions.smallImageRequest, displayOptions, bindListener);
        } else {
            viewHolder.coverView.cancelLoad();
            viewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.coverView.setImageBitmap(bitmap);
        }

        String albumSetName = albumSet.getName().toUpperCase();
        // The count is formatted as a decimal integer; for example, 42 becomes "42".
        String albumSetCount = String.format("%d", albumSet.getCount());
        viewHolder.nameView.setText(albumSetName);
        viewHolder.countView.setText(albumSetCount);

        // The selected flag changes only when it differs; for example, rebinding row 2 after the
        // selection moved to row 0 turns it off.
        if (selectedPosition == position) {
            if (!viewHolder.itemView.isSelected()) {
                viewHolder.itemView.setSelected(true);
            }
        } else if (viewHolder.itemView.isSelected()) {
            viewHolder.itemView.setSelected(false);
        }
    }

    @Override
    public AlbumSetViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.album_set_item, parent, false);
        return new AlbumSetViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        return ListUtils.isEmpty(albumSets) ? 0 : albumSets.size();
    }

    public void setAlbumSets(ArrayList<AlbumSet> albumSets) {
        this.albumSets = albumSets;
    }

    public void setBindListener(GlideLoaderView.LoadCallback bindListener) {
        this.bindListener = bindListener;
    }

    public void setClickListener(OnAlbumSetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAlbumSetClickListener {
        void onItemClick(View view, AlbumSet albumSet);
    }

    public class AlbumSetViewHolder extends HeaderFooterViewHolder implements View.OnClickListener {

        public GlideLoaderView coverView;
        public TextView nameView;
        public TextView countView;

        public AlbumSetViewHolder(View itemView) {
            super(itemView, AlbumSetAdapter.this);
            bindViews();
            setListeners();
        }

        private void bindViews() {
            coverView = (GlideLoaderView) ViewFinder.findView(itemView, R.id.album_set_icon);
            nameView = (TextView) ViewFinder.findView(itemView, R.id.album_set_name);
            countView = (TextView) ViewFinder.findView(itemView, R.id.album_set_count);
        }

        private void setListeners() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getDataPosition removes the header offset, so the position matches albumSets.
            notifyItemSelected(v, getDataPosition());
        }
    }
}
