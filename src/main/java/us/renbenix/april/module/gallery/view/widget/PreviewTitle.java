/*
 * Title label with a drop-down arrow for a toolbar. The arrow sits after the text, or before it in
 * right-to-left mode, and rotateArrow turns it half a turn per call. The accumulated angle is the
 * only record of whether the title is expanded, so isExpanded stays correct only while every
 * toggle goes through rotateArrow.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ConfigUtils;
import util.ViewFinder;

import us.renbenix.april.appbase.widget.TintImageView;
import us.renbenix.april.module.R;

//应用于ToolBar，需要处理RTL
public class PreviewTitle extends LinearLayout {

    private int angle;    //旋转记录角度，用于计算展开收缩状态
    private TextView titleView;
    private TintImageView arrowView;

    public PreviewTitle(Context context) {
        super(context);
    }

    private void initView() {
        titleView = new TextView(getContext());
        titleView.setMaxWidth(ViewFinder.instance().dp(200));
        titleView.setMaxLines(1);
        titleView.setTextSize(16);
        titleView.setTextColor(ViewFinder.instance().colorStateList(R.color.gallery_tab_selector));

        arrowView = new TintImageView(getContext());
        arrowView.setImageResource(R.drawable.preview_down);
        arrowView.setImageTintList(ViewFinder.instance().colorStateList(R.color.gallery_tab_selector));

        LinearLayout.LayoutParams lp;
        lp = (LayoutParams) generateDefaultLayoutParams();
        // Only the arrow gets these params, so it alone has the 5dp left margin and vertical
        // centering; the title uses plain defaults.
        lp.leftMargin = ViewFinder.instance().dp(5);
        lp.gravity = Gravity.CENTER_VERTICAL;
        if (ConfigUtils.isRtl()) {
            addView(arrowView, lp);
            addView(titleView, generateDefaultLayoutParams());
        } else {
            addView(titleView, generateDefaultLayoutParams());
            addView(arrowView, lp);
        }
    }

    public PreviewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        initView();
    }

    private void cancelAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    public void rotateArrow() {
        // Each call adds 180 to the stored angle, e.g. 0 to 180, then 180 to 360, so the arrow
        // keeps turning the same way rather than swinging back.
        float fromDegrees = angle;
        float toDegrees = fromDegrees + 180;

        int pivotXType = Animation.ABSOLUTE;
        // The division is done on integers before the cast, so a 25 px wide arrow pivots at 12.
        float pivotXValue = arrowView.getWidth() / 2;

        int pivotYType = Animation.ABSOLUTE;
        float pivotYValue = arrowView.getHeight() / 2;

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                pivotXType,
                pivotXValue,
                pivotYType,
                pivotYValue
        );
        rotateAnimation.setDuration(300);
        // Keeps the arrow at its end angle after the animation, since the view itself is never
        // rotated.
        rotateAnimation.setFillAfter(true);
        // Cancelling an animation still in progress makes the new one start from the stored angle,
        // not from the half-turned position.
        cancelAnimation(arrowView);
        arrowView.startAnimation(rotateAnimation);
        angle = (int) toDegrees;
    }

    public boolean isExpanded() {
        // An odd number of rotations leaves 180 modulo 360. The title therefore starts collapsed
        // at 0 and alternates with each call.
        return angle % 360 == 180;
    }

    public void setTintColor(int colorId) {
        ColorStateList colorStateList = ViewFinder.instance().colorStateList(colorId);
        arrowView.setImageTintList(colorStateList);
        titleView.setTextColor(colorStateList);
    }

    public void setTitle(String value) {
        titleView.setText(value);
    }
}
