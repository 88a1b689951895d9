/*
 * Shows each JigsawData of a JigsawDataSource as a square thumbnail from
 * ThumbnailRenderer.renderThumbnail. Item views are built in code and not inflated. Outer margins
 * are fixed when a holder is created, based on its view type. When the renderer reports a finished
 * render, every item is rebound. Taps on the image go to PreviewSummaryListener with the position
 * from the bind.
 */
package preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import util.ConfigUtils;
import util.ViewFinder;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;

import previewdata.JigsawDataSource;
import previewdata.ThumbnailRenderer;

import app.image.LoadOptions;

import sizing.SizeUtils;

import log.Logger;

public class PreviewSummaryAdapter extends RecyclerView.Adapter<PreviewSummaryAdapter.PreviewSummaryViewHolder> {
    private JigsawDataSource source;
    private Context context;
    private ThumbnailRenderer renderer;
    private PreviewSummaryListener listener;

    public PreviewSummaryAdapter(Context context) {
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

    private void onItemClick(View view, int pos) {
        if (listener != null) {
            listener.onItemClick(view, pos);
        }
    }

    public JigsawData getData(int pos) {
        int count = getItemCount();
        // This returns null outside 0..count-1, which includes every position while source is
        // null.
        if (pos >= 0 && pos < count) {
            return source.get(pos);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final PreviewSummaryViewHolder holder, final int pos) {
        JigsawData data = getData(pos);
        if (data == null) {
            Logger.debug("PreviewSummaryAdapter previewData is null !!!");
        } else {
            // A 1:1 ratio is used whatever the data's own width and height are, so every summary
            // thumbnail is requested square.
            int[] size = SizeUtils.getImageSize(1.0F, 1.0F);
            Bitmap bitmap = renderer.renderThumbnail(new LoadOptions(size[0], size[1]), data);
            holder.imageView.setImageBitmap(bitmap);
        }

        // Only the image is clickable, so taps on the container's margins or the empty space
        // around the image are not reported.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("PreviewSummaryAdapter :onClick:");
                onItemClick(v, pos);
            }
        });
    }

    @Override
    public PreviewSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Margins can be fixed here because first and last positions have their own view types,
        // and RecyclerView reuses holders only within a type. With space 10, the first item gets
        // 20 left and 10 right, middle items get 10 and 10, and the last item gets 10 left and 20
        // right.
        int space = SizeUtils.getItemSpace();
        int marginLeft = space;
        if (viewType == 0) {
            marginLeft *= 2;
        }
        int marginRight = space;
        if (viewType == 2) {
            marginRight *= 2;
        }

        RelativeLayout container = new RelativeLayout(context);
        // The container width comes from a dimension resource and its height matches the parent,
        // so every item takes the same horizontal slot.
        ViewGroup.MarginLayoutParams containerLp = new ViewGroup.MarginLayoutParams(
                ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_summary_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        ConfigUtils.setLeftMargin(containerLp, marginLeft);
        ConfigUtils.setRightMargin(containerLp, marginRight);
        container.setLayoutParams(containerLp);

        // The image is capped at the maximum square size, and adjustViewBounds keeps the bitmap's
        // proportions within that cap. The image is centred in the container.
        int[] size = SizeUtils.getMaxImageSize(1.0F, 1.0F);
        ImageView iconView = new ImageView(context);
        iconView.setMaxWidth(size[0]);
        iconView.setMaxHeight(size[1]);
        iconView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(iconView, iconLp);

        // No layout is inflated, so the image view is passed to the holder directly instead of
        // being looked up by id.
        return new PreviewSummaryViewHolder(container, iconView);
    }

    public JigsawDataSource getSource() {
        return source;
    }

    @Override
    public int getItemCount() {
        // No layouts until the data manager hands the first source.
        return source == null ? 0 : source.getCount();
    }

    // 0: first item, 2: last item, 1: any other item
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    public void setListener(PreviewSummaryListener listener) {
        this.listener = listener;
    }

    public void setSource(JigsawDataSource source) {
        this.source = source;
    }

    public class PreviewSummaryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PreviewSummaryViewHolder(View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }

    public interface PreviewSummaryListener {
        void onItemClick(View view, int pos);
    }
}
