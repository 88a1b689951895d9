/*
 * Each setData call rebuilds the whole LinearLayout from scratch. The horizontal flag, fixed at
 * construction, decides which pair of preview sizes every entry uses.
 */
package table;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import imageloader.GlideUtil;
import us.renbenix.april.module.splicing.data.SplicingData;

/**
 * Fills a row (horizontal) or a column of a splicing table: one image per photo, at the photo's
 * preview size for that direction, loaded from its uri.
 */
public class TouchTableHolder implements SplicingTable {
    private final Context context;
    private final LinearLayout table;
    private final boolean horizontal;

    public TouchTableHolder(Context context, LinearLayout table, boolean horizontal) {
        this.context = context;
        this.table = table;
        this.horizontal = horizontal;
    }

    @Override
    public void setData(List<SplicingData> list) {
        // Old images are removed first, so a repeated call replaces the table's contents instead
        // of adding to them; an empty list leaves the table empty.
        table.removeAllViews();
        for (SplicingData data : list) {
            int width = horizontal ? data.getHorizontalPreWidth() : data.getPreWidth();
            int height = horizontal ? data.getHorizontalPreHeight() : data.getPreHeight();
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches the bitmap to fill the cell exactly, the same size that override
            // requests below.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            table.addView(imageView, new LinearLayout.LayoutParams(width, height));
            // override asks Glide for a bitmap of exactly width x height, e.g. 300 x 200, the size
            // of the view it is shown in.
            GlideUtil.with(context).load(Uri.parse(data.getUri())).override(width, height).into(imageView);
        }
    }
}
