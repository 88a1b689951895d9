/*
 * RelativeLayout whose height spec is always replaced by one the MeasureSpecScaler derives from
 * the width spec, so the incoming height spec is ignored. The scale is set only through
 * setWhRatio; there is no attribute for it.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import widget.MeasureSpecScaler;

public class RatioRelativeLayout extends RelativeLayout {
    private MeasureSpecScaler ratioHelper = new MeasureSpecScaler();

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, ratioHelper.divideMeasureSpec(widthMeasureSpec));
    }

    public void setWhRatio(float ratio) {
        // No layout is requested here, so the new ratio applies only on the next measure pass that
        // something else triggers.
        ratioHelper.setScale(ratio);
    }
}
