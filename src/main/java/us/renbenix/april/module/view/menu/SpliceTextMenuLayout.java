/*
 * Shows a horizontal strip of square image items: a blank first item followed by one item per
 * Water, whose image is loaded from the URL that RecommendRepository.getUrl builds from that
 * Water's key. setSpliceWaterList creates a new SpliceWaterAdapter with the list and the listener
 * and attaches it to the RecyclerView that initView inflated. Every constructor runs initView, so
 * the RecyclerView exists before any list is set. Each tapped item is passed to the caller's
 * listener, which can read the R.id.water tag to tell the blank item (null) from a Water.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.recommend.RecommendRepository;
import util.ConfigUtils;
import util.ViewFinder;

import adapter.BaseRecyclerAdapter;

import java.util.List;

import imageloader.GlideUtil;

import us.renbenix.april.module.R;
import us.renbenix.april.module.splicing.data.Water;

import app.image.RoundedCornersTransformation;

public class SpliceTextMenuLayout extends AnimatorMenuLayout {

    private RecyclerView recyclerView;

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.stick_menu_layout, this,true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, items that change are redrawn in place without animation.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Each call replaces the previous adapter. A null list still gives one item, the blank first
     * item.
     */
    public void setSpliceWaterList(List<Water> waters,View.OnClickListener listener){
        SpliceWaterAdapter adapter = new SpliceWaterAdapter(getContext());
        adapter.setWaters(waters);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public static class SpliceWaterAdapter extends BaseRecyclerAdapter<SpliceViewHolder> implements View.OnClickListener{
        protected Context context;
        private List<Water> waters;

        /**
         * Pixel sizes are read once per adapter: itemSize is the square side and margin is the gap
         * between items. topMargin centres an item in the bottom bar's height; for example, a 60px
         * bar and a 40px item give (60 - 40) / 2 = 10px.
         */
        private int itemSize;
        private int margin;
        private int topMargin;


        public SpliceWaterAdapter(Context context){
            this.context = context;
            itemSize = ViewFinder.getInstance().getDimenPixelSize(R.dimen.text_menu_item_size);
            margin = ViewFinder.getInstance().getDimenPixelSize(R.dimen.filter_menu_other_margin);
            topMargin = (ViewFinder.getInstance().getDimenPixelSize(
                    R.dimen.edit_bottom_menu_bottom_height) - itemSize) / 2;

        }
        @Override
        public SpliceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            // Every item uses this adapter as its click handler, and the adapter forwards each
            // click to listener.
            imageView.setOnClickListener(this);
            imageView.setBackgroundResource(R.drawable.white_round);
            SpliceViewHolder spliceViewHolder = new SpliceViewHolder(imageView);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return spliceViewHolder;
        }

        @Override
        public void onBindViewHolder(SpliceViewHolder holder, int position) {
            // New params are made on every bind, so margins left on a recycled view from its
            // earlier position do not carry over.
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            layoutParams.topMargin = topMargin;
            ConfigUtils.applyMargin(layoutParams, margin);
            holder.itemView.setLayoutParams(layoutParams);

            int itemViewType = getItemViewType(position);

            // Position 0 has type 1, the blank item. Its tag and bitmap are cleared so that a
            // recycled view shows no earlier Water. Other positions are shifted by one; for
            // example, with three waters, position 2 binds waters.get(1).
            if (itemViewType == 1) {
                holder.itemView.setTag(R.id.water, null);
                holder.imageView.setImageBitmap(null);
            } else if (itemViewType == 2) {
                holder.itemView.setTag(R.id.water, waters.get(position - 1));
                GlideUtil.with(context)
                        .load(RecommendRepository.getUrl(waters.get(position - 1).getKey()))
                        .transform(new RoundedCornersTransformation(context, 10))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imageView);
            }

            // Only the last item gets a right margin of margin, and all others get 0. The params
            // object is already set on the view, so this change reaches the view through that same
            // object.
            if (position == getItemCount() - 1) {
                layoutParams.rightMargin =margin;
            } else {
                layoutParams.rightMargin = 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                return 1;
            }else{
                return 2;
            }
        }

        /**
         * The count is one more than the list size, to make room for the blank item, and 1 when
         * the list is null.
         */
        @Override
        public int getItemCount() {
            if(waters == null){
                return 1;
            }else{
                return waters.size() + 1;
            }
        }

        public void setWaters(List<Water> waters){
            this.waters = waters;
            notifyItemsChanged(getItemCount());
        }

        private OnClickListener listener;

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    public static class SpliceViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SpliceViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * There is no bottom layout. The content comes from initView's inflate, and getLayout returns
     * 0.
     */
    @Override
    public View getBottomLayout() {
        return null;
    }

    @Override
    public int getLayout() {
        return 0;
    }

    public SpliceTextMenuLayout(Context context) {
        super(context);
        initView();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
