/*
 * Lays out one child at that child's aspect ratio and scales it to the available height. The ratio
 * comes from the width and height given to the two addView overloads that take sizes, and those
 * overloads throw if a child is already present. onMeasure takes only the parent's height and
 * derives the width from the ratio, both exact. onLayout then scales every child by the measured
 * height over PreviewConstant.contentMinHeight. Until a child is added through those overloads the
 * ratio is zero, so the measured width is zero.
 */
package us.renbenix.april.module.preview.view.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import us.renbenix.april.module.preview.view.widget.PreviewConstant;
import log.Logger;

public class PreviewRelativeLayout extends RelativeLayout {

    /**
     * Width over height of the sole child; only the two size-taking addView overloads assign it.
     */
    private float previewRatio;

    public PreviewRelativeLayout(Context context) {
        this(context, null);
    }

    public PreviewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec from the parent is ignored. Example: height 300 with ratio 0.75 measures
        // 225 wide.
        int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        int layoutWidth = (int)(layoutHeight * previewRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Every child is scaled by the measured height over PreviewConstant.contentMinHeight. The
     * division is done in float, so the quotient keeps its fractional part.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = getMeasuredHeight();
        // Example: measured height 450 with contentMinHeight 300 gives a scale of 1.5.
        float scale = height / (float) PreviewConstant.contentMinHeight;
        scaleChildren(scale);
    }

    /**
     * The deprecated overloads pass straight to RelativeLayout, skipping the single-child check
     * and leaving previewRatio unchanged.
     */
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
        // A second child is rejected, so the existing one must be removed before another is added
        // this way.
        if (getChildCount() > 0) {
            throw new RuntimeException("remove exist view!!!");
        }
        // Example: 360 by 480 gives 0.75.
        previewRatio = width / (float)height;
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new RuntimeException("remove exist view!!!");
        }
        // params.width and params.height are divided as raw numbers, so they need to be pixel
        // sizes for the ratio to mean anything.
        previewRatio = params.width /(float)params.height;
        super.addView(child, params);
    }

    @Deprecated
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    public float getPreviewRatio() {
        return previewRatio;
    }

    /**
     * X and Y get the same factor, so each child keeps its proportions while growing or shrinking
     * with the height.
     */
    private void scaleChildren(float scale) {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                childView.setScaleX(scale);
                childView.setScaleY(scale);
                Logger.log("PreviewRelativeLayout :scaleChild: scale = " + scale);
            }
        }
    }
}
