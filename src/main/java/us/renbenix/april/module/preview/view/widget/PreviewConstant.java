package us.renbenix.april.module.preview.view.widget;

import us.renbenix.april.appbase.util.ScreenScale;
import us.renbenix.april.module.R;

/**
 * Pixel sizes are read from resources once, when the class loads. ScreenScale must already be
 * usable before first access.
 */
public class PreviewConstant {

    public static final int scaleSize = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_scale_size);

    public static final int captureSize = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_capture_size);

    public static final int viewMinHeight = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_view_min_height);

    public static final int viewMaxHeight = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_view_max_height);

    public static final int indicatorHeight = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_view_indicator_height);

    public static final int contentMinHeight = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_view_content_min_height);

    public static final int contentMaxHeight = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_view_content_max_height);

    public static final int tableViewSize = ScreenScale.getInstance().getDimensionPixelSize(R.dimen.preview_table_view_size);

    public enum CaptureType {
        CAPTURE_NONE, CAPTURE_SCALE, CAPTURE_SCROLL, CAPTURE_CANCEL
    }
}
