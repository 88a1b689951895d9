/*
 * Shows the preview_indicator_bg drawable as a single wrap-sized image, centred in this layout,
 * with equal margins above and below so the layout is always at least that much taller than the
 * image.
 */
package us.renbenix.april.module.preview.view.old;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import util.ViewFinder;
import us.renbenix.april.module.R;

public class PreviewIndicator extends RelativeLayout {

    public PreviewIndicator(Context context) {
        this(context, null);
    }

    public PreviewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.preview_indicator_bg);
        // 8 dp converted to pixels through ViewFinder, so the gap grows with screen density; the
        // same value is used for top and bottom.
        int margin = ViewFinder.getInstance().dpToPx(8.0f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, margin);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(imageView, layoutParams);
    }
}
