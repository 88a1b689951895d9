/*
 * Shows the posters of a PreviewSource as thumbnails taken from the small-bitmap cache of
 * BitmapCacheManager, and marks items according to the current PreviewMode. In SELECT mode every
 * item shows its delete control. In other modes only the item at currentPosition shows the
 * selected marker. The view holder sends icon and delete clicks to a PosterActionListener,
 * choosing the callback from the mode. refreshItems reads the source's change type and positions
 * and sends matching RecyclerView notifications. Until setPreviewSource is called the list has no
 * items, because getItemCount returns 0.
 */
package preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import util.ViewFinder;

import app.bitmapcache.BitmapCacheManager;

import previewdata.PreviewSource;

import log.Logger;

import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.model.PreviewMode;

/**
 * 海报预览列表适配器
 */
public class PosterPreviewAdapter extends RecyclerView.Adapter<PosterPreviewAdapter.PosterViewHolder> {
    private Context context;
    /**
     * Index of the highlighted item outside SELECT mode. refreshItems and setMode copy it from the
     * source, and both binding and icon clicks compare adapter positions against it.
     */
    private int currentPosition;
    private PreviewSource previewSource;
    /**
     * A null mode takes the non-SELECT branch when binding, and icon clicks then call nothing,
     * since neither SELECT nor PREVIEW matches.
     */
    private PreviewMode mode;
    private PosterActionListener listener;

    public PosterPreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return previewSource == null ? 0 : previewSource.getCount();
    }

    // 0: first item, 2: last item, 1: any other item
    @Override
    public int getItemViewType(int position) {
        // With a single item, position 0 is checked first, so that item is type 0 rather than 2.
        // onCreateViewHolder only logs viewType, so here the types only keep separate recycling
        // pools.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        Logger.debug("PosterPreviewAdapter :onBindViewHolder: position = " + position);

        Uri uri = previewSource.getUri(position);
        // The cache is queried on every bind, and whatever bitmap it returns for this Uri is shown
        // directly.
        Bitmap bitmap = BitmapCacheManager.getInstance().getSmallFromRepo(uri);
        holder.iconView.setImageBitmap(bitmap);

        if (mode == PreviewMode.SELECT) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.selectedView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.INVISIBLE);
            // Only one position can equal currentPosition, so at most one item shows the marker
            // outside SELECT mode.
            holder.selectedView.setVisibility(position == currentPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.debug("PosterPreviewAdapter :onCreateViewHolder: viewType = " + viewType);

        View itemView = LayoutInflater.from(context).inflate(R.layout.poster_recycler_item, null);
        return new PosterViewHolder(itemView);
    }

    public void refreshItems() {
        if (previewSource == null) {
            Logger.debug("PosterPreviewAdapter :notifyDataSetChangedImpl: mPreviewSource is null");
            return;
        }

        int type = previewSource.getChangeType();
        int curPosition = previewSource.getCurrentPosition();
        int otherPosition = previewSource.getOtherPosition();
        // The old highlight is saved before setCurrentPosition overwrites it, so both the old and
        // the new highlighted items are rebound. For example, with CHANGE_CURRENT and a move from
        // 2 to 5, items 2 and 5 are both notified: 2 loses the marker and 5 gains it.
        int formerCurPosition = currentPosition;
        setCurrentPosition(curPosition);

        switch (type) {
            // an item was inserted
            case PreviewSource.CHANGE_INSERT: {
                // The order matters. formerCurPosition is notified before the insert, so it uses
                // the old numbering. curPosition is notified after the insert, so it uses the new
                // numbering.
                notifyItemChanged(formerCurPosition);
                notifyItemInserted(otherPosition);
                notifyItemChanged(curPosition);
                break;
            }
            // an item was removed
            case PreviewSource.CHANGE_REMOVE: {
                // As with inserts, the former index is reported in pre-removal numbering and the
                // new current index in post-removal numbering.
                notifyItemChanged(formerCurPosition);
                notifyItemRemoved(otherPosition);
                notifyItemChanged(curPosition);
                break;
            }

            // only the current item changed
            case PreviewSource.CHANGE_CURRENT: {
                notifyItemChanged(formerCurPosition);
                notifyItemChanged(curPosition);
                break;
            }

            // the whole data set changed
            case PreviewSource.CHANGE_ALL: {
                // For any change type not listed, nothing is notified, but currentPosition has
                // already been updated.
                notifyDataSetChanged();
                break;
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public PreviewSource getPreviewSource() {
        return previewSource;
    }

    public void setPreviewSource(PreviewSource previewSource) {
        this.previewSource = previewSource;
    }

    public void setMode(PreviewMode mode) {
        this.mode = mode;
        // The highlight is resynced from the source, but no rebind is triggered here. Visible
        // items change only on the next bind or refreshItems call.
        if (previewSource != null) {
            currentPosition = previewSource.getCurrentPosition();
        }
    }

    public void setListener(PosterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the icon and delete views forward clicks. selectedView is changed solely by
     * onBindViewHolder.
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private View selectedView;
        private View deleteView;

        public PosterViewHolder(View itemView) {
            super(itemView);
            selectedView = ViewFinder.findView(itemView, R.id.poster_selected);
            deleteView = ViewFinder.findView(itemView, R.id.poster_delete);
            iconView = ViewFinder.findView(itemView, R.id.poster_icon);

            deleteView.setOnClickListener(this);
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.poster_icon) {
                handleIconClick();
            } else if (id == R.id.poster_delete) {
                handleDeleteClick();
            }
        }

        private void handleIconClick() {
            if (listener != null) {
                int pos = getAdapterPosition();
                // SELECT reports every tap. PREVIEW splits on whether the tapped item is the
                // highlighted one. Any other mode reports nothing.
                if (mode == PreviewMode.SELECT) {
                    listener.onSelect(pos);
                } else if (mode == PreviewMode.PREVIEW && pos == currentPosition) {
                    listener.onCurrentItemClick(pos);
                } else if (mode == PreviewMode.PREVIEW && pos != currentPosition) {
                    listener.onOtherItemClick(pos);
                }
            }
        }

        private void handleDeleteClick() {
            if (listener != null) {
                int pos = getAdapterPosition();
                // The Uri is read from the source at click time, so the listener gets the item's
                // identity rather than its position.
                Uri targetUri = previewSource.getUri(pos);
                listener.onDelete(targetUri);
            }
        }
    }

    public interface PosterActionListener {
        void onSelect(int pos);

        void onDelete(Uri targetUri);

        void onCurrentItemClick(int pos);

        void onOtherItemClick(int pos);
    }
}
