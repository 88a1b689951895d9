/*
 * A horizontal strip of square image items. Slot 0 always shows one fixed effect image with
 * rounded corners and carries no recommendation. Each later slot shows a built-in icon and carries
 * its SpliceRecommend as a view tag. Every constructor inflates the layout and sets the list to
 * scroll horizontally. setRecommendArray then builds a new RecommendAdapter, gives it the data and
 * the outside click listener, and attaches it. A click first hands the item's position to
 * selection through TaskRunner, then forwards the view so the listener can read its recommend tag.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ConfigUtils;
import util.ViewFinder;

import imageloader.GlideUtil;

import us.renbenix.april.module.R;
import us.renbenix.april.module.splicing.data.SpliceRecommend;
import us.renbenix.april.module.view.menu.AnimatorMenuLayout;

import app.image.RoundedCornersTransformation;

import util.TaskRunner;

import adapter.BaseRecyclerAdapter;

public class RecommendMenuLayout extends AnimatorMenuLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public RecommendMenuLayout(Context context) {
        super(context);
        initViews();
    }

    public RecommendMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public View getBottomLayout() {
        return null;
    }

    /**
     * Inflating with attachToRoot true puts the content under this view, so the following
     * findViewById on this finds recycler_view.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_menu_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A null array leaves any current adapter in place. Each non-null call builds a new adapter,
     * so earlier selection is dropped. setRecommends must run before the adapter is used, because
     * getItemCount reads recommends.length and throws NullPointerException while it is unset.
     */
    public void setRecommendArray(SpliceRecommend[] recommends, View.OnClickListener listener) {
        if (recommends != null) {
            RecommendAdapter adapter = new RecommendAdapter(getContext());
            adapter.setRecommends(recommends);
            adapter.setClickListener(listener);
            adapter.setRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The item view itself is cast to ImageView, which matches the bare ImageView built in
     * onCreateViewHolder.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * Returns null until a non-null setRecommendArray has attached an adapter.
     */
    public RecommendAdapter getRecommendRecyclerViewAdapter() {
        return (RecommendAdapter) recyclerView.getAdapter();
    }

    public static class RecommendAdapter extends
            BaseRecyclerAdapter<ImageViewHolder> implements View.OnClickListener {
        /**
         * Binding reads this table at position - 1, so the recommend array can have at most as
         * many entries as there are icons here, which is six.
         */
        private static final int[] ICON_IDS = {R.drawable.splice_ct_1, R.drawable.splice_ct_2, R.drawable.splice_ct_3, R.drawable.splice_ct_4, R.drawable.splice_ct_5, R.drawable.splice_ct_6};
        protected Context context;
        private View.OnClickListener clickListener;
        private SpliceRecommend[] recommends;

        private int itemSize;
        private int verticalMargin;
        private int margin;

        /**
         * verticalMargin centres an item inside the bottom bar height. For example, a bar height
         * of 60 and an item size of 40 give (60 - 40) / 2 = 10 above the item.
         */
        public RecommendAdapter(Context context) {
            this.context = context;
            itemSize = ViewFinder.getInstance().getDimension(R.dimen.text_menu_item_size);
            margin = ViewFinder.getInstance().getDimension(R.dimen.filter_menu_other_margin);
            verticalMargin = (ViewFinder.getInstance().getDimension(R.dimen.edit_bottom_menu_bottom_height) - itemSize) / 2;
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {
            // onClick reads this position tag back, so every bound view needs its current position
            // here.
            holder.itemView.setTag(R.id.position, position);
            holder.itemView.setSelected(isItemSelected(position));

            if (getItemViewType(position) == 0) {
                GlideUtil.with(context).load(R.drawable.metro_on_effect).bitmapTransform(
                        new RoundedCornersTransformation(context, 5))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imageView);
                holder.itemView.setTag(R.id.recommend, null);
            } else {
                // Slot 0 is the fixed item, so the data index is one less than the position:
                // position 3 binds recommends[2] and ICON_IDS[2].
                int index = position - 1;
                holder.itemView.setTag(R.id.recommend, recommends[index]);
                holder.imageView.setImageResource(ICON_IDS[index]);
            }

            // layout params 设置
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
            params.topMargin = verticalMargin;
            // Every item gets a start margin, and only the last one also gets an end margin. Gaps
            // between items are therefore one margin wide, and both ends of the strip are padded.
            ConfigUtils.setStartMargin(params, margin);
            if (position == getItemCount() - 1) {
                ConfigUtils.setEndMargin(params, margin);
            } else {
                ConfigUtils.setEndMargin(params, 0);
            }
            holder.itemView.setLayoutParams(params);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each created view uses this adapter as its click listener. The size set here is set
            // again with margins in onBindViewHolder.
            ImageView itemView = new ImageView(context);
            itemView.setOnClickListener(this);
            ImageViewHolder holder = new ImageViewHolder(itemView);

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
            itemView.setLayoutParams(params);

            return holder;
        }

        public void setRecommends(SpliceRecommend[] recommends) {
            this.recommends = recommends;
            // The selection is sized from getItemCount, so it includes the fixed slot 0.
            initSelection(getItemCount());
        }

        @Override
        public void onClick(final View view) {
            TaskRunner.run(new TaskRunner.TaskCallback() {
                @Override
                protected boolean execute() {
                    // The tag was set in onBindViewHolder. The -1 check guards a position that
                    // holds no valid item.
                    int position = (Integer) view.getTag(R.id.position);
                    if (position != -1) {
                        RecommendAdapter.this.selectItem(position, view);
                    }
                    return false;
                }
            });

            // The outside listener is called directly, not inside the TaskRunner callback.
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the fixed slot 0, so an empty array still shows one item.
            return recommends.length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 has view type 0, and onBindViewHolder uses that to pick the fixed
            // effect image.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

    }
}
