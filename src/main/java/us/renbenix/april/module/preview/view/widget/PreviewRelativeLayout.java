/*
 * Sizes itself from its one child: the width/height ratio of the size the child was added with
 * sets this layout's width from the height it is given. After each layout, every child is scaled
 * by the measured height over PreviewConstant.contentMinHeight. Only one child is allowed through
 * the two overloads that take a size. The overloads marked deprecated pass straight to
 * RelativeLayout, skip that check and leave the ratio as it was.
 */
package us.renbenix.april.module.preview.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PreviewRelativeLayout extends RelativeLayout {

    /**
     * Width divided by height from the last sized addView; it stays 0 until then, so the width is
     * measured as 0.
     */
    private float ratio;

    public PreviewRelativeLayout(Context context) {
        this(context, null);
    }

    public PreviewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height's size is read; e.g. ratio 16/9 and a 360 px height give an exact width
        // of (int)(360 * 1.777…) = 640.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scaleChildren((float) getMeasuredHeight() / PreviewConstant.contentMinHeight);
    }

    @Deprecated
    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Deprecated
    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        // A second child is refused because ratio describes a single child; remove the current one
        // first.
        if (getChildCount() > 0) {
            throw new RuntimeException("remove exist view!!!");
        }

        ratio = width / (float) height;
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new RuntimeException("remove exist view!!!");
        }

        ratio = params.width / (float) params.height;
        super.addView(child, params);
    }

    @Deprecated
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private void scaleChildren(float scaleValue) {
        int count = getChildCount();
        if (count > 0) {
            View view;
            for (int i = 0; i < count; i++) {
                view = getChildAt(i);
                view.setScaleX(scaleValue);
                view.setScaleY(scaleValue);
            }
        }
    }

}
