/*
 * Paints optional drawables over the padding bands of a RelativeLayout after its children are
 * drawn. The left and right shades cover the side paddings at full height. The top and bottom
 * shades cover the top and bottom paddings between those side bands. Start and end padding are
 * mapped to physical sides using the direction read once at construction. A shade is drawn only
 * when its drawable is set and its padding is positive.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import util.ConfigUtils;

import us.renbenix.april.bappbase.R;

public class ShadeLayout extends RelativeLayout {
    private Drawable leftShade;
    private Drawable topShade;
    private Drawable rightShade;
    private Drawable bottomShade;
    private boolean rtl;

    public ShadeLayout(Context context) {
        this(context, null);
    }

    public ShadeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShadeLayout,
                defStyleAttr, 0);
        leftShade = typedArray.getDrawable(R.styleable.ShadeLayout_leftShade);
        topShade = typedArray.getDrawable(R.styleable.ShadeLayout_topShade);
        rightShade = typedArray.getDrawable(R.styleable.ShadeLayout_rightShade);
        bottomShade = typedArray.getDrawable(R.styleable.ShadeLayout_bottomShade);
        typedArray.recycle();
        rtl = ConfigUtils.isRtl();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shades lie on top of any content that reaches into the
        // padding.
        super.dispatchDraw(canvas);
        int leftShadeWidth;
        int rightShadeWidth;
        // Swapping start and end under right-to-left keeps leftShadeWidth on the physical left and
        // rightShadeWidth on the physical right.
        if (rtl) {
            leftShadeWidth = ConfigUtils.getEndPadding(this);
            rightShadeWidth = ConfigUtils.getStartPadding(this);
        } else {
            leftShadeWidth = ConfigUtils.getStartPadding(this);
            rightShadeWidth = ConfigUtils.getEndPadding(this);
        }
        // The left band runs from x 0 to leftShadeWidth over the full measured height.
        if (leftShadeWidth > 0 && leftShade != null) {
            leftShade.setBounds(0, 0, leftShadeWidth, getMeasuredHeight());
            leftShade.draw(canvas);
        }

        if (getPaddingTop() > 0 && topShade != null) {
            int sx;
            int ex;
            // The top band leaves out the side paddings even when no side drawable is set, so
            // corners are never covered twice; with width 300, left 20, right 30 and top 10, its
            // bounds are (20, 0, 270, 10).
            if (leftShadeWidth > 0) {
                sx = leftShadeWidth;
            } else {
                sx = 0;
            }

            int width = getMeasuredWidth();
            if (rightShadeWidth > 0) {
                ex = width - rightShadeWidth;
            } else {
                ex = width;
            }

            topShade.setBounds(sx, 0, ex, getPaddingTop());
            topShade.draw(canvas);
        }

        if (rightShadeWidth > 0 && rightShade != null) {
            // With width 300 and right padding 30, this band spans x 270 to 300.
            rightShade.setBounds(getMeasuredWidth() - rightShadeWidth, 0, getMeasuredWidth(), getMeasuredHeight());
            rightShade.draw(canvas);
        }

        if (getPaddingBottom() > 0 && bottomShade != null) {
            int sx;
            if (leftShadeWidth > 0) {
                sx = leftShadeWidth;
            } else {
                sx = 0;
            }

            // With height 500 and bottom padding 40, the band spans y 460 to 500, with the same
            // horizontal span as the top band.
            int top = getMeasuredHeight() - getPaddingBottom();
            int width = getMeasuredWidth();
            int ex;
            if (rightShadeWidth > 0) {
                ex = width - rightShadeWidth;
            } else {
                ex = width;
            }
            bottomShade.setBounds(sx, top, ex, getMeasuredHeight());
            bottomShade.draw(canvas);
        }
    }
}
