/*
 * Works out pixel sizes for a jigsaw collage and draws it into a Bitmap. The output size is
 * bounded by a maximum pixel count, and the on-screen preview is fitted into the band between the
 * action bar and the bottom menus. renderJigsawBitmap joins these steps: it takes the output size
 * from computeBitmapSize and, for splice layouts, scales it by the preview's visible-to-full ratio
 * from computeSplicePreviewSize. It then builds an off-screen table view, measures and lays it out
 * at an exact size, and draws it onto an ARGB_8888 canvas. The remaining helpers cover centering
 * layout params, drawing-cache capture and JPEG saving.
 */
package app.edit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.ViewFinder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawDrawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public class JigsawBitmapUtils {

    /**
     * Output size is the data's width and height fractions times 1.5 screen widths. If the area is
     * over ViewFinder's pixel cap, both sides are shrunk by sqrt(cap/area), which keeps the aspect
     * ratio. For example, with a 1080 screen and data 1.0 x 1.5, the size is 1620 x 2430 =
     * 3,936,600 px. A cap of 2,000,000 gives a rate of about 0.713, so the result is 1154 x 1732.
     */
    public static int[] computeBitmapSize(JigsawData data) {

        float scale = ViewFinder.getInstance().getScreenWidth() * 1.5F;

        int width = Math.round(data.getWidth() * scale);
        int height = Math.round(scale * data.getHeight());

        float photoSize = width * height;
        if (photoSize > ViewFinder.getInstance().getMaxBitmapPixels()) {
            float scaledRate = (float) Math.sqrt(ViewFinder.getInstance().getMaxBitmapPixels() / photoSize);
            width = (int) (width * scaledRate);
            height = (int) (height * scaledRate);
        }

        return new int[]{width, height};
    }

    /**
     * The view must already be measured and laid out; it is drawn from its own origin into a
     * canvas of exactly width x height.
     */
    public static Bitmap drawViewToBitmap(View view, int width, int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 重新绘制图片
        view.draw(new Canvas(bitmap)); // 绘制当前view到目标canvas
        return bitmap;
    }

    public static Bitmap captureViewBitmap(View view) {
        // Turning the cache off and then on throws away any stale cache, so the next build
        // reflects the view's current content.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap viewBmp = view.getDrawingCache();

        // The drawing cache can be null, for instance when the view is too large to cache. In that
        // case the view is drawn directly at its own size, and null is returned when either side
        // is still 0.
        if (viewBmp == null) {
            if(view.getWidth() != 0 && view.getHeight() != 0){
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.RGB_565); // 避免出现alpha通道
                view.draw(new Canvas(bitmap));
                return bitmap;
            }else{
                return null;
            }

        } else {
            // The cache bitmap belongs to the view and is replaced on the next rebuild, so a
            // mutable copy is returned to keep the result valid.
            return viewBmp.copy(Bitmap.Config.ARGB_8888, true); //复制一份新的
        }
    }

    /**
     * Available height is the screen minus the action bar, both bottom-menu heights and two
     * margins; available width is the screen minus two margins. The content is first fitted to the
     * full width and switches to height fitting when it would not fit. Example: maxWidth 1000,
     * maxHeight 1200, data 1 x 1.5 gives height 1500, so the result is width 800, height 1200. The
     * four returned values use the same layout as computeSplicePreviewSize: full size, then
     * visible size, which here are equal.
     */
    public static int[] computePreviewSize(JigsawData data) {
        int margin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_photo_margin);
        int maxHeight = ViewFinder.getInstance().getScreenHeight()
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize)
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height)
                - margin * 2
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height);
        final int maxWidth = ViewFinder.getInstance().getScreenWidth() - margin * 2;

        int width = maxWidth;
        int height = Math.round(data.getHeight() * width / data.getWidth());

        int[] size = null;
        if (height < maxHeight) { // 长宽比大,用最大宽度进行缩放
            size = new int[]{width, height, width, height};
        } else { //长宽比小,用最大高度进行缩放
            width = Math.round((float) data.getWidth() * maxHeight / data.getHeight());
            height = maxHeight;
            size = new int[]{width, height, width, height};
        }

        return size;
    }

    public static int[] computeSplicePreviewSize(JigsawData data) {
        int margin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_photo_margin);
        int maxHeight = ViewFinder.getInstance().getScreenHeight()
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize)
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height)
                - margin * 2
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height);
        final int maxWidth = ViewFinder.getInstance().getScreenWidth() - margin * 2;

        int width = maxWidth;
        int height = Math.round(data.getHeight() * width / data.getWidth());

        int[] size = null;
        // The content is taller than the band, so the visible height (index 3) is capped at
        // maxHeight while index 1 keeps the full content height.
        if (height > maxHeight) { // 不能做居中的情况
            float maxItemHeight = 0;
            for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
                if (item instanceof SplicePhotoItemData) {
                    float curHeight = ((SplicePhotoItemData) item).getItemHeight();
                    if (curHeight > maxItemHeight) {
                        maxItemHeight = curHeight;
                    }
                }
                // This fallback runs inside the loop, so once 0.75 is set only a taller splice
                // item replaces it. With an empty item list the value stays 0, and the first
                // branch below is taken.
                if (maxItemHeight == 0) {
                    maxItemHeight = 0.75f;
                }
            }

            float tableRate = maxHeight / (float) maxWidth;
            float maxItemRate = maxItemHeight / 1F;

            // Item heights are relative to a width of 1, so they compare directly with the band's
            // height/width ratio. When the tallest item does not fit, the width shrinks until that
            // item fills maxHeight. Example: a band of 1000 x 1200 (ratio 1.2) with a tallest item
            // of 1.5 gives width 1200/1.5 = 800. A data height of 3.0 then gives height 2400, for
            // a result of {800, 2400, 800, 1200}.
            if (tableRate >= maxItemRate) {
                size = new int[]{width, height, width, maxHeight};
            } else {
                width = Math.round((float) maxHeight / maxItemHeight);
                height = Math.round((float) maxHeight * data.getHeight() / maxItemHeight);

                size = new int[]{width, height, width, maxHeight};
            }
        } else {
            size = new int[]{width, height, width, height};
        }

        return size;
    }

    /**
     * The table is centered horizontally with equal left and right margins, and vertically by
     * computeTopMargin. Margins go negative when tableWidth exceeds the screen width.
     */
    public static RelativeLayout.LayoutParams createCenteredLayoutParams(int tableWidth, int tableHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tableWidth, tableHeight);
        params.topMargin = computeTopMargin(tableHeight);
        params.rightMargin = params.leftMargin = (ViewFinder.getInstance().getScreenWidth() - tableWidth) / 2;
        return params;
    }

    @SuppressWarnings("ResourceType")
    public static int computeTopMargin(int tableHeight) {
        return ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize)
                + (ViewFinder.getInstance().getScreenHeight()
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize)
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height)
                - tableHeight
                - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height)) / 2;
    }

    public static Bitmap renderJigsawBitmap(JigsawData target, int width, int height,
                                   PGEditCoreAPI algorithm, Context context) {
        int[] bitmapSize = computeBitmapSize(target);

        JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(context, bitmapSize[0], bitmapSize[1]);

        if(target.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
            int[] previewSize = computeSplicePreviewSize(target);
            // Both products are computed in int before dividing. With a bitmap of 1620 x 4860 and
            // a preview of {800, 2400, 800, 1200}, the overrides are 1620 x 2430, while the bitmap
            // itself stays 1620 x 4860.
            int overrideWidth = bitmapSize[0] * previewSize[2] / previewSize[0];
            int overrideHeight = bitmapSize[1] * previewSize[3] / previewSize[1];
            maker.setWidthOverride(overrideWidth);
            maker.setHeightOverride(overrideHeight);
        }

        return JigsawBitmapUtils.renderJigsawView(target, bitmapSize[0], bitmapSize[1], context, maker);
    }

    /**
     * The view is never attached to a window, so it is measured with EXACTLY specs and laid out
     * here. Without both steps, its children would have no size or position when drawViewToBitmap
     * draws it.
     */
    public static JigsawPhotoTableView createJigsawPhotoTableView(Context context, int width, int height, JigsawData data, JigsawItemViewMaker maker) {
        JigsawDrawPhotoTableView tableView = new JigsawDrawPhotoTableView(context);
        tableView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        if(data.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
            tableView.setVisualSize(maker.getEffectiveWidth(), maker.getEffectiveHeight());
        }
        tableView.setData(data, maker);

        tableView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
//        measure会调用onMeasure,layout 会调用 onLayout，onLayout一般是重写为了设置子view的位置的
        tableView.layout(0, 0, width, height);
        return tableView;
    }


    public static Bitmap renderJigsawView(JigsawData target, int width, int height, Context context, JigsawItemViewMaker maker) {
        JigsawPhotoTableView tableView = createJigsawPhotoTableView(context, width, height, target, maker);
        return drawViewToBitmap(tableView, width, height);
    }


    /**
     * widthRatio and heightRatio are fractions of layout_table_view_size.
     */
    public static int[] computeTableViewSize(float widthRatio, float heightRatio) {

        final int tableViewSize = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.layout_table_view_size);
        return scaleSize(tableViewSize, widthRatio, heightRatio);
    }

    /**
     * Rounds size times each ratio; for example, 300 with ratios 0.5 and 0.75 gives 150 x 225.
     */
    public static int[] scaleSize(int size, float widthRatio, float heightRatio) {
        int width = Math.round(Math.round(size) * widthRatio);
        int height = Math.round(Math.round(size) * heightRatio);
        return new int[]{width, height};
    }

    public static RelativeLayout.LayoutParams createTableLayoutParams(int tableWidth, int tableHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tableWidth, tableHeight);
        params.topMargin = computeTopMargin(tableHeight);
        params.rightMargin = params.leftMargin = (ViewFinder.getInstance().getScreenWidth() - tableWidth) / 2;
        return params;
    }

    public static int[] computeSpliceSize(JigsawData data) {
        // Width available between the two splice icons, which is then scaled by the data's width
        // and height fractions.
        int screenWidth = ViewFinder.getInstance().getScreenWidth() - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.splice_prepare_icon_width) * 2;
        return new int[]{Math.round(screenWidth * data.getWidth()), Math.round(screenWidth * data.getHeight())};
    }

    /**
     * Creates any missing parent directories and the file, then writes the bitmap as JPEG. The
     * result is false if compress fails or any exception is thrown, including when the path has no
     * parent directory. The stream is closed in every case.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, int quality, String path) {
        boolean saveSuccess = false;
        FileOutputStream outputStream = null;
        try {
            File f = new File(path);
            if(!f.getParentFile().exists()){
                f.getParentFile().mkdirs();
            }
            if(!f.exists()){
                f.createNewFile();
            }
            outputStream = new FileOutputStream(path);
            saveSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saveSuccess;
    }

    /**
     * Dividing by width/max cancels the width, so both values equal 0.18 times the longer side.
     * For example, 1000 x 500 gives 180, 180. When both inputs are 0 the result is NaN.
     */
    public static float[] computeScaledDimensions(final int width, final int height) {
        final int imageMaxLength = Math.max(width, height);
        final float widthScale = (float) width / (float) imageMaxLength;
        final float heightScale = (float) height / (float) imageMaxLength;

        final float scaledWidthDim = width * 0.18F * (1.0F / widthScale);
        final float scaledHeightDim = 0.18F * height * (1.0F / heightScale);
        return new float[]{scaledWidthDim, scaledHeightDim};
    }
}
