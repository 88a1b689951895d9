/*
 * Lays out the items of all of a category's child categories as one flat two-column grid sequence
 * and binds each item to a card. The card shows its icon, plus a wait label or a download icon
 * chosen by installState. A tap either hands a usable item to the item listener or passes the item
 * and its holder to the PosterDownloader that this adapter creates and owns. When a download ends,
 * the downloader calls back through the ItemSource methods here to map a guid to positions and
 * positions to live holders, using the HolderFinder that the owner supplies through
 * setViewHolderFinder.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ConfigUtils;
import util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import imageloader.GlideUtil;

import app.util2.ItemBinder;
import us.renbenix.april.appbase.widget.RatioImageView;
import us.renbenix.april.module.R;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGPosterTag;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder>
        implements PosterDownloader.ItemSource {

    Context context;
    PGProductCategory category;
    ItemBinder<PGProductItem> itemListener;
    PosterDownloader downloader;
    PosterDownloader.HolderFinder viewHolderFinder;

    public PosterAdapter(Context context) {
        this.context = context;
        downloader = new PosterDownloader(context);
        downloader.setAdapter(this);
    }

    private void dispatchItemClick(View view, PGProductItem item) {
        if (itemListener != null) {
            itemListener.bind(view, item);
        }
    }
    
    @Override
    public PosterDownloader.DownloadHolder findHolder(int position) {
        // Needs viewHolderFinder to be set; returns null when the finder has no holder for the
        // position or the holder does not implement DownloadHolder.
        RecyclerView.ViewHolder holder = viewHolderFinder.findViewHolder(position);
        if (holder != null && holder instanceof PosterDownloader.DownloadHolder) {
            return (PosterDownloader.DownloadHolder) holder;
        }
        return null;
    }

    @Override
    public PGProductItem getProductItem(int position) {
        // Walks the child lists while keeping a running offset; with child sizes 3 and 4, position
        // 5 passes the first list (next 3) and maps to index 5 − 3 = 2 of the second; position 7
        // or more falls through to null.
        if (category != null && category.productCategoryList != null) {
            int offset = 0;
            for (PGProductCategory child : category.productCategoryList) {
                int next = offset + child.productItemList.size();
                if (position < next) return child.productItemList.get(position - offset);
                offset = next;
            }
        }
        return null;
    }

    @Override
    public List<Integer> findPositions(String itemGuid) {
        int count = getItemCount();
        // Returns null rather than an empty list when there are no items; findHolders in
        // PosterDownloader treats null as no matches.
        if (getItemCount() == 0) return null;
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PGProductItem item = getProductItem(i);
            // Collects every match, since the same guid can appear in more than one child
            // category.
            if (item != null && item.itemGuid.equals(itemGuid)) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        final PGProductItem productItem = getProductItem(position);
        if (productItem == null) return;
        // installState：0 未下载，1 下载中，2 可使用
        if (productItem.installState != 2
                && downloader.isDownloaded(productItem.itemGuid)) {
            // Items that the downloader finished this session are promoted to usable here, so
            // cards rebound after a download show the right state.
            productItem.installState = 2;
        }

        PGPosterTag tag = PGPosterAPI.getInstance().getPosterTag(productItem.pid);
        PGProductIcon productIcon = PGPosterAPI.getInstance().getProductIcon(tag.icon);
        // Falls back to the tag's icon string itself as the URL when no product icon is registered
        // under it.
        String iconUrl = productIcon == null ? tag.icon : productIcon.uri;
        
        // State 1 shows only the wait label, state 0 shows only the download icon, and state 2
        // hides both.
        holder.waitText.setVisibility(productItem.installState == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.downloadIcon.setVisibility(productItem.installState == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.setRatio(tag.width, tag.height);
        GlideUtil.with(context)
                .load(iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.category_poster_place)
                .into(holder.icon);
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the root of the item layout are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.category_poster_view, null);
        PosterViewHolder holder = new PosterViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (category != null && category.productCategoryList != null) {
            for (PGProductCategory child : category.productCategoryList) {
                count += child.productItemList.size();
            }
        }
        return count;
    }

    public void setCategory(PGProductCategory category) {
        this.category = category;
    }

    public void setItemListener(ItemBinder<PGProductItem> itemListener) {
        this.itemListener = itemListener;
    }

    public void setViewHolderFinder(PosterDownloader.HolderFinder viewHolderFinder) {
        this.viewHolderFinder = viewHolderFinder;
    }

    protected class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PosterDownloader.DownloadHolder {

        RatioImageView icon;
        View shade;
        TextView waitText;
        ImageView downloadIcon;

        public PosterViewHolder(View itemView) {
            super(itemView);
            icon = ViewFinder.findView(itemView, R.id.category_poster_icon);
            shade = ViewFinder.findView(itemView, R.id.category_poster_shade);
            waitText = ViewFinder.findView(itemView, R.id.category_download_wait);
            downloadIcon = ViewFinder.findView(itemView, R.id.category_download_icon);

            if (ConfigUtils.isRtl()) {
                // Mirrors the download icon horizontally in right-to-left layouts.
                downloadIcon.setScaleX(-1);
            }

            icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder has been removed or is waiting for layout, so the tap
            // is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            final PGProductItem productItem = getProductItem(position);
            if (productItem == null) return;
            // Only states 2 and 0 react; a tap during state 1 does nothing.
            if (productItem.installState == 2) {
                dispatchItemClick(itemView, productItem);
            }
            if (productItem.installState == 0) {
                downloader.startDownload(productItem, this);
            }
        }

        @Override
        public View getItemView() {
            return itemView;
        }
        
        @Override
        public View getWaitView() {
            return waitText;
        }

        @Override
        public View getIconView() {
            return downloadIcon;
        }

        /**
         * Width and height arrive as strings from the poster tag; for example "3" and "4" give a
         * ratio of 0.75. A non-numeric string throws NumberFormatException.
         */
        public void setRatio(String w, String h) {
            Float width = Float.valueOf(w);
            Float height = Float.valueOf(h);
            icon.setWhRatio(width / height);
        }
    }
}
