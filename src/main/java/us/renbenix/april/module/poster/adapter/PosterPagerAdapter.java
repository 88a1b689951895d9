/*
 * Builds one RecyclerView page per category for a caching pager; categories must be set before a
 * page is created. Page 0 shows banner items from PosterItem.fromCategory in a two-column grid,
 * where view type 0 rows and placeholder items span both columns. Every other page uses a
 * PosterAdapter over that category's children. Both page kinds get a HolderFinder tied to their
 * own RecyclerView, so downloads can reach visible cards by position. A ScrollTarget set through
 * setPendingScroll is used up by the first banner page built afterwards.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import util.ListUtils;
import util.ViewFinder;

import java.util.List;

import app.util2.ItemBinder;
import p3.PosterItem;
import p3.PosterPlaceholderItem;
import us.renbenix.april.appbase.common.CachePagerAdapter;
import us.renbenix.april.module.R;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;

public class PosterPagerAdapter extends CachePagerAdapter {

    /**
     * Read once when the adapter is built and used both for padding and for the banner row
     * offsets.
     */
    public final int spacing = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.poster_category_space);

    Context context;
    List<PGProductCategory> categories;
    ItemBinder<PGProductItem> itemListener;
    ScrollTarget pendingScroll;

    public PosterPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ListUtils.size(categories);
    }

    @Override
    protected View createView(int position) {
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        final PGProductCategory category = categories.get(position);
        if (position == 0) {
            List<PosterItem> bannerList = PosterItem.fromCategory(category);
            // The pending target is consumed here even when it resolves to 0, and readBanner false
            // means no banner is marked selected.
            int scrollPos = takePendingScroll(bannerList, false);
            final CategoryBannerAdapter bannerAdapter = new CategoryBannerAdapter(context, bannerList);
            bannerAdapter.setChildFinder(new PosterDownloader.HolderFinder() {
                @Override
                public RecyclerView.ViewHolder findViewHolder(int position) {
                    // Returns null for positions with no holder in this RecyclerView, which the
                    // downloader skips.
                    return recyclerView.findViewHolderForAdapterPosition(position);
                }
            });
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 0 rows and placeholders take both columns; any other item takes one of
                    // the two.
                    if (bannerAdapter.getItemViewType(position) == 0) {
                        return 2;
                    } else {
                        Object item = bannerAdapter.getListItem(position);
                        if (item != null && item instanceof PosterPlaceholderItem) {
                            return 2;
                        }
                        return 1;
                    }
                }
            });

            recyclerView.setAdapter(bannerAdapter);
            recyclerView.setLayoutManager(layoutManager);
            // The banner page has no top padding; spacing above each type 0 row comes from the
            // item decoration instead.
            recyclerView.setPadding(spacing, 0, spacing, spacing);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // A negative position means the view is no longer bound to an adapter item, so
                    // no offset is given.
                    if (position < 0) return;
                    if (bannerAdapter.getItemViewType(position) == 0) {
                        outRect.set(0, spacing, 0, 0);
                    }
                }
            });

            // Position 0 is where a new list starts anyway, so it needs no scroll call.
            if (scrollPos != 0) {
                recyclerView.scrollToPosition(scrollPos);
            }

            bannerAdapter.setItemClickListener(itemListener);
            bannerAdapter.notifyDataSetChanged();
        } else {
            PosterAdapter adapter = new PosterAdapter(context);
            adapter.setViewHolderFinder(new PosterDownloader.HolderFinder() {
                @Override
                public RecyclerView.ViewHolder findViewHolder(int position) {
                    return recyclerView.findViewHolderForAdapterPosition(position);
                }
            });

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            // Unlike the banner page, these pages pad all four sides equally and need no
            // decoration.
            recyclerView.setPadding(spacing, spacing, spacing, spacing);

            adapter.setCategory(category);
            adapter.setItemListener(itemListener);
            adapter.notifyDataSetChanged();
        }
        return recyclerView;
    }

    /**
     * Clears the target whatever it resolves to, so it applies to a single page creation only.
     */
    public int takePendingScroll(List<PosterItem> banners, boolean readBanner) {
        int target = pendingScroll == null ? 0 : pendingScroll.resolve(banners, readBanner);
        pendingScroll = null;
        return target;
    }

    public void setItemListener(ItemBinder<PGProductItem> itemListener) {
        this.itemListener = itemListener;
    }

    public void setCategories(List<PGProductCategory> categories) {
        this.categories = categories;
    }

    public void setPendingScroll(ScrollTarget target) {
        this.pendingScroll = target;
    }

    public static class ScrollTarget {
        public int position;

        public ScrollTarget(int position) {
            this.position = position;
        }

        public int resolve(List<PosterItem> banners, boolean readBanner) {
            int count = ListUtils.size(banners);
            // An out-of-range target falls back to 0; with 5 banners, position 5 gives 0 and
            // position 2 gives 2.
            if (position < 0 || position >= count) return 0;
            // When readBanner is true, the banner at the target is also marked selected before the
            // position is returned.
            if (readBanner) banners.get(position).setSelected(true);
            return position;
        }
    }
}
