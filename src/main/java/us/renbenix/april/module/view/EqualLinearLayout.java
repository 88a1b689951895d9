/*
 * Measures children so they split the layout's main-axis length equally, with an extra edgePadding
 * given to the first and last child. onMeasure takes the equal path only when the main-axis spec
 * is AT_MOST or EXACTLY and there is at least one child; otherwise LinearLayout's own measuring
 * runs unchanged. Only measuring is overridden, so LinearLayout still places the children in order
 * using the sizes set here.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import util.ViewFinder;

/**
 * 等间距水平或者垂直的LinearLayout
 * 当宽高能确定的时候，使用等间距布局
 * 如果不能确定，就使用原始的水平或者垂直布局
 */
public class EqualLinearLayout extends LinearLayout {

    /**
     * Computed once per instance from 8.0F through ViewFinder's dp helper; the split subtracts it
     * twice from the total and gives one share back to each end child.
     */
    private final int edgePadding = ViewFinder.getInstance().dp(8.0F);

    public EqualLinearLayout(Context context) {
        super(context);
    }

    public EqualLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int orientation = getOrientation();
        // An UNSPECIFIED spec has no usable size to divide, and with no children the division by
        // count would fail, so both cases fall back to the superclass.
        if (orientation == VERTICAL) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode != MeasureSpec.UNSPECIFIED && getChildCount() != 0) {
                measureEqualVertical(widthMeasureSpec, heightMeasureSpec);
            } else {
                //看作普通的垂直布局
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode != MeasureSpec.UNSPECIFIED && getChildCount() != 0) {
                measureEqualHorizontal(widthMeasureSpec, heightMeasureSpec);
            } else {
                //看作普通的水平布局
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * 垂直等间距布局
     */
    private void measureEqualVertical(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout always takes the full spec size as its height, even under AT_MOST, and its
        // width becomes the widest child's measured width.
        int maxWidth = 0;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.getChildCount() == 1) {
            View childAt = this.getChildAt(0);
            // A lone child gets the whole height exactly, with no edge share.
            measureChild(childAt, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            maxWidth = childAt.getMeasuredWidth();
        } else {
            int count = this.getChildCount();
            if (height - edgePadding * 2 > 0) {
                // Example: height 300, edgePadding 16, 3 children gives (300 - 32) / 3 = 89, so
                // the heights are 105, 89, 105; their sum of 299 shows the integer-division
                // remainder is lost.
                int childHeight = (height - edgePadding * 2) / count;
                for (int i = 0; i < count; i++) {
                    View childAt = this.getChildAt(i);
                    int measureHeight = childHeight;
                    // Count is at least 2 here, so only index 0 and count - 1 match and exactly
                    // two children get the extra; the non-short-circuit | gives the same result as
                    // ||.
                    if (i == 0 | i == count - 1) // 边界留白
                        measureHeight += edgePadding;
                    measureChild(childAt, widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
                    maxWidth = Math.max(childAt.getMeasuredWidth(), maxWidth);
                }
            } else {
                // 没有足够的空间
                int childHeight = height / count;
                // With height at most 2 * edgePadding, nothing is reserved for the edges; height
                // 20 with 3 children gives each 6, dropping the remainder of 2.
                for (int i = 0; i < count; i++) {
                    View childAt = getChildAt(i);
                    measureChild(childAt, widthMeasureSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    maxWidth = Math.max(childAt.getMeasuredWidth(), maxWidth);
                }
            }
        }
        // Width ignores the width spec's limit, so children wider than an AT_MOST width make this
        // layout wider too.
        setMeasuredDimension(maxWidth, height);
    }

    /**
     * 水平等间距布局
     */
    private void measureEqualHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (this.getChildCount() == 1) {
            View childAt = this.getChildAt(0);
            measureChild(childAt, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            maxHeight = childAt.getMeasuredHeight();
        } else {
            int count = this.getChildCount();
            if (width - edgePadding * 2 > 0) {
                // Same split on the width axis: width 200, edgePadding 16, 4 children gives (200 -
                // 32) / 4 = 42, so the widths are 58, 42, 42, 58.
                int measureWidth = (width - edgePadding * 2) / count;
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = this.getChildAt(i);
                    int childWidth = measureWidth;
                    if (i == 0 | i == count - 1) // 边界留白
                        childWidth += edgePadding;
                    measureChild(childAt, MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                    maxHeight = Math.max(childAt.getMeasuredHeight(), maxHeight);
                }
            } else {
                //没有足够的空间
                int childWidth = width / count;
                for (int i = 0; i < count; i++) {
                    View childAt = getChildAt(i);
                    measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                    maxHeight = Math.max(childAt.getMeasuredHeight(), maxHeight);
                }
            }

        }

        // Height is the tallest child's measured height, while width is the full spec size.
        setMeasuredDimension(width, maxHeight);
    }
}
