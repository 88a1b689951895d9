/*
 * Measures as a normal LinearLayout, then stretches the main axis to at least the screen size: the
 * width when horizontal, the height when vertical. It only ever enlarges the result, and children
 * keep the sizes from the first pass.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import util.ViewFinder;

public class ScreenLinearLayout extends LinearLayout {
    public ScreenLinearLayout(Context context) {
        super(context);
    }

    public ScreenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getOrientation() == HORIZONTAL) {
            int realWidth = ViewFinder.getInstance().getScreenWidth();
            // A measured width of 600 on a 1080-wide screen becomes 1080; a measured width of 1200
            // stays 1200.
            if (realWidth > width) {
                setMeasuredDimension(realWidth, height);
            }
        } else {
            int realHeight = ViewFinder.getInstance().getScreenHeight();
            if (realHeight > height) {
                setMeasuredDimension(width, realHeight);
            }
        }
    }
}
