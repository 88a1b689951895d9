/*
 * Shows a horizontal strip of square sticker icons, one per entry of a Sticker array, with each
 * icon loaded through Glide. setStickerArray builds a new StickerAdapter, fills it, and attaches
 * it to the RecyclerView prepared by initView, which every constructor runs. On a tap, the adapter
 * reads the position tag written during binding and hands it to onItemClick through a TaskRunner
 * callback. It also passes the view to the caller's listener, which can read the Sticker from the
 * R.id.sticker tag.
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

import util.ConfigUtils;
import util.TaskRunner;
import util.ViewFinder;

import adapter.BaseRecyclerAdapter;

import imageloader.GlideUtil;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.menu.StickMenu.Sticker;

public class StickMenuLayout extends AnimatorMenuLayout {

    private RecyclerView recyclerView;

    /**
     * Inflates the same stick_menu_layout and sets up the same horizontal, unanimated list.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.stick_menu_layout, this,true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
    }

    /**
     * stickers must not be null, because setStickers calls getItemCount, which reads the array's
     * length. Each call replaces the previous adapter.
     */
    public void setStickerArray(Sticker[] stickers,View.OnClickListener listener){
        StickerAdapter adapter = new StickerAdapter(getContext());
        adapter.setStickers(stickers);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public static class StickerAdapter extends BaseRecyclerAdapter<StickerViewHolder> implements View.OnClickListener {

        protected Context context;

        private Sticker[] stickers;

        private int itemSize;
        private int margin;
        /**
         * topMargin centres an item in the bottom bar's height; for example, a 60px bar and a 40px
         * item give (60 - 40) / 2 = 10px.
         */
        private int topMargin;

        public StickerAdapter(Context context) {
            this.context = context;
            itemSize = ViewFinder.getInstance().getDimenPixelSize(R.dimen.text_menu_item_size);
            margin = ViewFinder.getInstance().getDimenPixelSize(R.dimen.filter_menu_other_margin);
            topMargin = (ViewFinder.getInstance().getDimenPixelSize(
                    R.dimen.edit_bottom_menu_bottom_height) - itemSize) / 2;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            // Every item uses this adapter as its click handler.
            imageView.setOnClickListener(this);
            imageView.setBackgroundResource(R.drawable.white_round);
            StickerViewHolder stickerViewHolder = new StickerViewHolder(imageView);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return stickerViewHolder;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            // Both tags are written on every bind, so a recycled view always reports the sticker
            // and position it now shows. onClick reads the position tag.
            holder.itemView.setTag(R.id.sticker, stickers[position]);
            holder.itemView.setTag(R.id.position, position);
            GlideUtil.with(context)
                    .load(stickers[position].getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.imageView);
            // New params are made on every bind, so margins left on a recycled view do not carry
            // over.
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            layoutParams.topMargin = topMargin;
            ConfigUtils.applyMargin(layoutParams, margin);
            // Only the last item gets a right margin of margin, and all others get 0.
            if (position == getItemCount() - 1) {
                layoutParams.rightMargin = margin;
            } else {
                layoutParams.rightMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // This reads the array directly, so it needs the array to be set.
            return stickers.length;
        }

        public void setStickers(Sticker[] stickers) {
            this.stickers = stickers;
            notifyItemsChanged(getItemCount());
        }

        private OnClickListener listener;

        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(final View view) {
            // The position lookup and onItemClick run inside a TaskRunner callback that returns
            // false. The caller's listener is called right after the callback is handed to
            // TaskRunner.execute.
            TaskRunner.execute(new TaskRunner.TaskCallback() {
                @Override
                protected boolean call() {
                    int position = (Integer) view.getTag(R.id.position);
                    // Bound views carry the position they were bound at, which is never negative,
                    // so -1 is skipped.
                    if (position != -1) {
                        onItemClick(position, view);
                    }
                    return false;
                }
            });
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }


    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View itemView) {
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

    public StickMenuLayout(Context context) {
        super(context);
        initView();
    }

    public StickMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
