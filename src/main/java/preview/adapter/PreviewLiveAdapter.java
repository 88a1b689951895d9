/*
 * Shows each JigsawData of a JigsawDataSource as a thumbnail drawn by ThumbnailRenderer, sized
 * from the data's width and height through SizeUtils.getImageSize. layoutItem spaces items using
 * the screen width, doubles the margin at the two outer ends, and sizes the shade frame and icon
 * to the image. getItemWidth repeats the same margin arithmetic to report an item's full width
 * including its margins. When the renderer reports a finished render, every item is rebound.
 * Clicks and long presses go to PreviewLiveListener together with this adapter.
 */
package preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.ConfigUtils;
import util.ViewFinder;

import us.renbenix.april.appbase.widget.ShadeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;

import previewdata.JigsawDataSource;
import previewdata.ThumbnailRenderer;

import app.image.LoadOptions;

import sizing.SizeUtils;

import log.Logger;

public class PreviewLiveAdapter extends RecyclerView.Adapter<PreviewLiveAdapter.PreviewLiveViewHolder> {
    /**
     * While null, the adapter has no items, and getData returns null for every position.
     */
    private JigsawDataSource source;
    private Context context;
    private ThumbnailRenderer renderer;
    private PreviewLiveListener listener;

    public PreviewLiveAdapter(Context context) {
        this.context = context;
        renderer = new ThumbnailRenderer(context);
        // Thumbnails get their photos off the main thread; the items are bound again then.
        renderer.setOnRenderedListener(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private void onItemClick(View view, View iconView, int pos) {
        if (listener != null) {
            listener.onItemClick(this, view, iconView, pos);
        }
    }

    private void onItemLongClick(View view, int pos) {
        if (listener != null) {
            listener.onItemLongPress(this, view, pos);
        }
    }

    private void layoutItem(PreviewLiveViewHolder holder, int pos, int[] size) {
        int count = getItemCount();
        // The screen width minus count items of this item's width is split into count + 1 gaps and
        // halved, with integer division. For example: screen 1080, width 200, count 3 gives (1080
        // - 600) / 4 / 2 = 60, so the row measures 600 + 120 + 60 + 60 + 60 + 60 + 120 = 1080.
        // When the items are wider than the screen, the numerator is negative and the minimum
        // margin for the source's spacing wins.
        int margin = Math.max((ViewFinder.getInstance().getScreenWidth() - size[0] * count) / (count + 1) / 2,
                SizeUtils.getMinItemMargin(source.getSpacing()));
        int type = getItemViewType(pos);
        int marginLeft = margin;
        if (type == 0) {
            marginLeft *= 2;
        }
        int marginRight = margin;
        if (type == 2) {
            marginRight *= 2;
        }

        // The item is inflated without a parent, so it may have no layout params yet. A new set
        // wraps the content width and matches the parent height.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // margins are also re-applied when the left margin equals the right margin
        if (ConfigUtils.getLeftMargin(lp) != marginLeft || ConfigUtils.getLeftMargin(lp) == marginRight) {
            ConfigUtils.setLeftMargin(lp, marginLeft);
            ConfigUtils.setRightMargin(lp, marginRight);
            holder.itemView.setLayoutParams(lp);
        }

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) holder.shadeView.getLayoutParams();
        if (flp != null) {
            int height = SizeUtils.getLiveItemHeight();
            // The shade frame is the image size plus its own padding on each axis. It is centred
            // vertically in the live item height; for example, height 300 and frame 240 give a top
            // margin of 30.
            flp.width = ConfigUtils.getPaddingLeft(holder.shadeView) + ConfigUtils.getPaddingRight(holder.shadeView) + size[0];
            flp.height = holder.shadeView.getPaddingTop() + holder.shadeView.getPaddingBottom() + size[1];
            flp.topMargin = (height - flp.height) / 2;
            holder.shadeView.setLayoutParams(flp);
        }

        ViewGroup.LayoutParams iconLp = holder.iconView.getLayoutParams();
        if (iconLp != null) {
            // The icon gets exactly the image size, so it matches the bitmap requested for it in
            // onBindViewHolder.
            iconLp.width = size[0];
            iconLp.height = size[1];
            holder.iconView.setLayoutParams(iconLp);
        }
    }

    /**
     * Must stay in step with layoutItem, or reported widths will differ from the laid-out ones.
     * pos must lie in 0..count-1, because getData returns null outside that range and the width
     * lookup would then fail.
     */
    public int getItemWidth(int pos) {
        JigsawData data = getData(pos);
        int[] size = SizeUtils.getImageSize(data.getWidth(), data.getHeight());
        int count = getItemCount();
        int margin = Math.max((ViewFinder.getInstance().getScreenWidth() - size[0] * count) / (count + 1) / 2,
                SizeUtils.getMinItemMargin(source.getSpacing()));
        int type = getItemViewType(pos);
        int marginLeft = margin;
        if (type == 0) {
            marginLeft *= 2;
        }
        int marginRight = margin;
        if (type == 2) {
            marginRight *= 2;
        }

        return size[0] + marginLeft + marginRight;
    }

    public JigsawData getData(int pos) {
        int count = getItemCount();
        if (pos >= 0 && pos < count) {
            return source.get(pos);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final PreviewLiveViewHolder holder, final int pos) {
        JigsawData data = getData(pos);
        if (data == null) {
            Logger.debug("PreviewLiveAdapter previewData is null !!!");
        } else {
            int[] size = SizeUtils.getImageSize(data.getWidth(), data.getHeight());
            // The bitmap is requested at the size computed from this data. When the renderer later
            // finishes, its listener rebinds every item, so this call runs again.
            Bitmap bitmap = renderer.render(new LoadOptions(size[0], size[1]), data);
            holder.iconView.setImageBitmap(bitmap);
            layoutItem(holder, pos, size);
        }

        // New listeners are attached on each bind and report the position given to that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("PreviewLiveAdapter :onClick:");
                onItemClick(v, holder.iconView, pos);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick(v, pos);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    @Override
    public PreviewLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.preview_live_item, null);
        return new PreviewLiveViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // No layouts until the data manager hands the first source.
        return source == null ? 0 : source.getCount();
    }

    // 0: first item, 2: last item, 1: any other item
    @Override
    public int getItemViewType(int position) {
        // A lone item is type 0, so only its left margin is doubled.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    public void setListener(PreviewLiveListener listener) {
        this.listener = listener;
    }

    public void setSource(JigsawDataSource source) {
        this.source = source;
    }

    public class PreviewLiveViewHolder extends RecyclerView.ViewHolder {
        private ShadeLayout shadeView;
        private ImageView iconView;

        public PreviewLiveViewHolder(View itemView) {
            super(itemView);
            shadeView = ViewFinder.findView(itemView, R.id.preview_live_shade);
            iconView = ViewFinder.findView(itemView, R.id.preview_live_icon);
        }
    }

    public interface PreviewLiveListener {
        void onItemClick(PreviewLiveAdapter adapter, View itemView, View iconView, int pos);

        void onItemLongPress(PreviewLiveAdapter adapter, View itemView, int pos);
    }
}
