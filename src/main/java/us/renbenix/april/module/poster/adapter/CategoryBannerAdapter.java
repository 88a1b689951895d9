/*
 * Displays poster categories as an expandable RecyclerView list in which each parent row is a
 * group banner filled from PGPosterAPI's group tag and its children are poster cards placed in
 * pairs with computed margins. Each card shows the install state held on its item, which is kept
 * in step with a PosterDownloader that this adapter creates. The downloader reaches rows back
 * through the ItemSource methods, which map item guids to flat positions and positions to holders
 * via the finder given to setChildFinder. Tapping a card's head starts a download or, once
 * installed, forwards the item to the listener.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ConfigUtils;
import util.ViewFinder;

import g4.BaseChildViewHolder;
import g4.BaseParentViewHolder;
import g4.ExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

import imageloader.GlideUtil;

import p3.PosterItem;
import p3.PosterPlaceholderItem;

import us.renbenix.april.appbase.widget.RatioImageView;
import us.renbenix.april.module.R;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGGroupTag;
import us.renbenix.resource.poster.tag.PGPosterTag;

import app.util2.ItemBinder;

public class CategoryBannerAdapter extends ExpandableAdapter<PosterItem,
        PGProductItem,
        CategoryBannerAdapter.ParentViewHolder,
        CategoryBannerAdapter.ChildViewHolder> implements PosterDownloader.ItemSource {

    /**
     * Outer card edges get this full spacing and inner edges half of it, so two neighbouring
     * halves add up to one full gap.
     */
    public static final int childSpace = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.poster_child_space);

    Context context;
    PosterDownloader downloader;
    /**
     * Must be set through setChildFinder before the downloader calls findHolder, which uses it
     * without a null check.
     */
    PosterDownloader.HolderFinder childFinder;
    ItemBinder<PGProductItem> itemClickListener;

    public CategoryBannerAdapter(Context context, List<PosterItem> dataList) {
        super(dataList);
        this.context = context;

        // The downloader gets this adapter as its item source, so it can query items, positions
        // and holders through the ItemSource methods below.
        downloader = new PosterDownloader(context);
        downloader.setAdapter(this);
    }

    /**
     * DiskCacheStrategy.RESULT keeps the transformed image on disk rather than the source, and the
     * category placeholder shows until the load finishes.
     */
    private void loadImage(ImageView imageView, String uri) {
        GlideUtil.with(context)
                .load(uri)
                .placeholder(R.drawable.category_poster_place)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    private void notifyItemClick(View v, PGProductItem item) {
        if (itemClickListener != null) itemClickListener.bind(v, item);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.category_banner_parent, parent, false);
        return new ParentViewHolder(convertView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.category_banner_child, parent, false);
        return new ChildViewHolder(convertView);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder holder, int parentPosition, PosterItem item) {
        AbsProduct product = item.getProduct();

        // 查找对应的信息
        PGGroupTag tag = PGPosterAPI.getInstance().getGroupTag(product.pid);
        // Without a group tag for the product's pid, the method returns before any view is
        // touched.
        if (tag == null) return;

        // 数据重用
        holder.refresh();

        // 加载海报
        loadImage(holder.iconView, tag.storeUri);

        holder.nameText.setText(tag.name);
        holder.descriptText.setText(tag.descript);
        holder.hotBadge.setVisibility(tag.hot ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int parentPosition, int childPosition, PGProductItem item) {
        // bindItem runs before the early return so that placeholder rows still get their head and
        // foot visibility.
        holder.bindItem(item, parentPosition, childPosition);

        // placeholder不需要继续了
        if (item == null || item instanceof PosterPlaceholderItem) return;

        PGPosterTag tag = PGPosterAPI.getInstance().getPosterTag(item.pid);
        if (tag == null) return;

        // 如果下载状态已经不一致了,与downloader检查一次
        if (item.installState != 2 && downloader.isDownloaded(item.itemGuid)) {
            // Writing 2 back into the item means later binds and head clicks treat it as
            // installed; this step only raises the state and never lowers it.
            item.installState = 2;
        }

        PGProductIcon productIcon = PGPosterAPI.getInstance().getProductIcon(tag.icon);
        // When PGPosterAPI has no product icon under tag.icon, the tag value itself is used as the
        // image URI.
        String iconUri = productIcon == null ? tag.icon : productIcon.uri;

        // State 1 shows the wait label and state 0 shows the download icon; any other state,
        // including 2, hides both.
        holder.waitText.setVisibility(item.installState == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.downloadIcon.setVisibility(item.installState == 0 ? View.VISIBLE : View.INVISIBLE);
        // setRatio parses both strings as floats, so a non-numeric size in the tag throws
        // NumberFormatException here.
        holder.setRatio(tag.width, tag.height);

        loadImage(holder.iconView, iconUri);
    }

    @Override
    public PosterDownloader.DownloadHolder findHolder(int position) {
        RecyclerView.ViewHolder holder = childFinder.findViewHolder(position);
        // A position with no holder, or a holder that is not a DownloadHolder, yields null.
        return holder != null && holder instanceof PosterDownloader.DownloadHolder ? (PosterDownloader.DownloadHolder) holder : null;
    }

    @Override
    public PGProductItem getProductItem(int position) {
        Object obj = getListItem(position);
        // Positions are the adapter's flat positions; any entry that is not a PGProductItem gives
        // null.
        return obj != null && obj instanceof PGProductItem ? (PGProductItem) obj : null;
    }

    @Override
    public List<Integer> findPositions(String itemGuid) {
        int size = getItemCount();
        // An empty adapter gives null rather than an empty list; otherwise every matching position
        // is collected, so a guid shown in several rows is reported for each. itemGuid must be
        // non-null because equals is called on it.
        if (getItemCount() == 0) return null;

        List<Integer> result = new ArrayList<>();
        for (int position = 0; position < size; position++) {
            PGProductItem item = getProductItem(position);
            if (item != null && itemGuid.equals(item.itemGuid))
                result.add(position);
        }

        return result;
    }


    public void setItemClickListener(ItemBinder<PGProductItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildFinder(PosterDownloader.HolderFinder childFinder) {
        this.childFinder = childFinder;
    }


    /**
     * Banner row of a group; its foot, node and foot-expand views follow the expansion state
     * through refreshFoot.
     */
    public class ParentViewHolder extends BaseParentViewHolder<PosterItem, PGProductItem> {

        public ImageView hotBadge;
        public ImageView iconView;
        public TextView nameText;
        public TextView descriptText;
        public View headView;
        public View footView;
        public View footExpandView;
        public View nodeView;

        public ParentViewHolder(View v) {
            super(v);

            hotBadge = (ImageView)v.findViewById(R.id.category_banner_hot);
            iconView = (ImageView)v.findViewById(R.id.category_banner_icon);
            nameText = (TextView)v.findViewById(R.id.category_banner_name);
            descriptText = (TextView)v.findViewById(R.id.category_banner_descript);
            headView = v.findViewById(R.id.category_banner_head);
            footView = v.findViewById(R.id.category_banner_foot);
            nodeView = v.findViewById(R.id.category_banner_node);
            footExpandView = v.findViewById(R.id.category_banner_foot_expand);
        }

        private void collapseFoot() {
            footView.setVisibility(View.INVISIBLE);
            nodeView.setVisibility(View.INVISIBLE);
            footExpandView.setVisibility(View.VISIBLE);
        }

        private void expandFoot() {
            footView.setVisibility(View.VISIBLE);
            nodeView.setVisibility(View.VISIBLE);
            footExpandView.setVisibility(View.INVISIBLE);
        }

        private void refreshFoot() {
            if (getParent() == null) return;

            // Expanded groups hide the foot and node views and show footExpandView; collapsed
            // groups show foot and node instead.
            if (isExpanded()) {
                collapseFoot();
            } else {
                expandFoot();
            }
        }

        @Override
        public void setExpanded(boolean isExpandable) {
            // Calling super first lets refreshFoot read the new state through isExpanded.
            super.setExpanded(isExpandable);
            refreshFoot();
        }

        /**
         * Called on every parent bind so that a recycled holder's foot matches the current group
         * state.
         */
        public void refresh() {
            refreshFoot();
        }
    }

    public class ChildViewHolder extends BaseChildViewHolder<PGProductItem> implements View.OnClickListener, PosterDownloader.DownloadHolder {

        public View headView;
        public View footView;
        public ViewGroup cardView;
        public RatioImageView iconView;
        public TextView waitText;
        public ImageView downloadIcon;

        public ChildViewHolder(View v) {
            super(v);
            headView = v.findViewById(R.id.category_banner_head);
            footView = v.findViewById(R.id.category_banner_foot);
            cardView = (ViewGroup)v.findViewById(R.id.category_banner_card);
            iconView = (RatioImageView)v.findViewById(R.id.category_banner_icon);
            waitText = ViewFinder.findView(v, R.id.category_download_wait);
            downloadIcon = ViewFinder.findView(v, R.id.category_download_icon);

            // 从右到左布局时镜像下载图标
            if (ConfigUtils.isRtl()) {
                downloadIcon.setScaleX(-1);
            }

            headView.setOnClickListener(this);
            footView.setOnClickListener(this);
        }

        /**
         * Returns edge flags indexed 0 start, 1 top, 2 end, 3 bottom, treating the children as a
         * two-column grid by parity; groups with fewer than two children get no flags. With four
         * children (lastPosition 3, lastRemain 1): 0 gets start and top, 1 gets end and top, 2
         * gets start and bottom, and 3 gets nothing because the side and bottom rules stop before
         * it. With five children (lastRemain 0), positions 2, 3 and 4 get bottom.
         */
        public boolean[] computeMargins(int parentPosition, int childPosition) {
            boolean[] margins = new boolean[] { false, false, false, false };

            List<PosterItem> parents = CategoryBannerAdapter.this.getParentList();
            // A parent position past the end of the list yields all-false flags instead of
            // throwing.
            if (parentPosition >= parents.size()) return margins;

            PosterItem parent = parents.get(parentPosition);
            List<PGProductItem> childList = parent.getChildList();
            if (childList != null && childList.size() > 1) {
                int lastPosition = childList.size() - 1;

                // 最前面两个需要加上上边距
                if (childPosition < 2) {
                    margins[1] = true;
                }

                // 最后两个或一个(default)需要加上下边距
                int lastRemain = lastPosition % 2;
                if (lastRemain == 0 && childPosition >= lastPosition - 2) {
                    margins[3] = true;
                }

                if (lastRemain == 1 && childPosition == lastPosition - 1) {
                    margins[3] = true;
                }

                if (childPosition >= 0 && childPosition < lastPosition) {
                    int positionRemain = childPosition % 2;
                    margins[0] = positionRemain == 0;
                    margins[2] = positionRemain == 1;
                }

            }

            return margins;
        }

        public void bindItem(PGProductItem item, int parentPosition, int childPosition) {
            if (item == null) return;

            // Placeholders show only the foot, whose click collapses the group; real items show
            // the card head instead.
            if (item instanceof PosterPlaceholderItem) {
                headView.setVisibility(View.GONE);
                footView.setVisibility(View.VISIBLE);
            } else {
                boolean[] edges = computeMargins(parentPosition, childPosition);
                // The cast requires the card to sit in a FrameLayout. Flagged edges get the full
                // childSpace and the others half; top is always half.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)cardView.getLayoutParams();

                // Under RTL the start flag drives the right margin and the end flag the left,
                // which mirrors the grid.
                if (ConfigUtils.isRtl()) {
                    layoutParams.leftMargin = edges[2] ? childSpace : childSpace / 2;
                    layoutParams.topMargin = childSpace / 2;
                    layoutParams.rightMargin = edges[0] ? childSpace : childSpace / 2;
                    layoutParams.bottomMargin = edges[3] ? childSpace : childSpace / 2;
                } else {
                    layoutParams.leftMargin = edges[0] ? childSpace : childSpace / 2;
                    layoutParams.topMargin = childSpace / 2;
                    layoutParams.rightMargin = edges[2] ? childSpace : childSpace / 2;
                    layoutParams.bottomMargin = edges[3] ? childSpace : childSpace / 2;
                }

                cardView.setLayoutParams(layoutParams);

                headView.setVisibility(View.VISIBLE);
                footView.setVisibility(View.GONE);
                headView.requestLayout();
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.category_banner_head) {
                // 最新的postion
                int latestPosition = getAdapterPosition();
                Object obj = getListItem(latestPosition);
                if (obj == null) return;

                if (obj instanceof PGProductItem) {
                    PGProductItem item = (PGProductItem)obj;

                    // State 2 forwards the item to the click listener, and state 0 starts a
                    // download with this holder passed as its DownloadHolder; a tap in state 1
                    // does nothing.
                    if (item.installState == 2) {
                        notifyItemClick(itemView, item);
                    }

                    if (item.installState == 0) {
                        downloader.startDownload(item, this);
                    }
                }
            }

            if (id == R.id.category_banner_foot) {
                // 收起视图
                int parentPosition = getParentPosition();
                CategoryBannerAdapter.this.collapseParent(parentPosition);

                // 重新刷新相关的父级
                int parentAdapterPosition = getParentAdapterPosition(parentPosition);
                // Notifying the parent's row makes it rebind, and onBindParentViewHolder then
                // calls refresh so the foot shows the collapsed state; a negative position is
                // skipped.
                if (parentAdapterPosition >= 0) CategoryBannerAdapter.this.notifyItemChanged(parentAdapterPosition);
            }
        }

        @Override
        public View getItemView() {
            // These three views are what PosterDownloader receives through the DownloadHolder
            // interface.
            return cardView;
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
         * Sets the width-to-height ratio, so "300" and "400" give 0.75; since the division is in
         * floats, a zero height gives an infinite or NaN ratio instead of an exception.
         */
        public void setRatio(String width, String height) {
            Float xLen = Float.valueOf(width);
            Float yLen = Float.valueOf(height);
            iconView.setWhRatio(xLen / yLen);
        }
    }
}
