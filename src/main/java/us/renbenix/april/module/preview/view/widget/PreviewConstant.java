/*
 * Holds the pixel sizes shared by the preview views, each read from a dimension resource, and the
 * CaptureType enum.
 */
package us.renbenix.april.module.preview.view.widget;

import util.ViewFinder;
import us.renbenix.april.module.R;

/**
 * Pixel sizes are read from resources once, when the class loads. ViewFinder must already be
 * usable before first access.
 */
public class PreviewConstant {

    public static final int scaleSize = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_scale_size);

    public static final int captureSize = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_capture_size);

    public static final int viewMinHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_view_min_height);

    public static final int viewMaxHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_view_max_height);

    public static final int indicatorHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_view_indicator_height);

    /**
     * PreviewRelativeLayout divides its measured height by this to scale its children, so content
     * exactly this tall is drawn at scale 1.
     */
    public static final int contentMinHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_view_content_min_height);

    public static final int contentMaxHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_view_content_max_height);

    public static final int tableViewSize = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_table_view_size);

    public enum CaptureType {
        CAPTURE_NONE, CAPTURE_SCALE, CAPTURE_SCROLL, CAPTURE_CANCEL
    }
}
