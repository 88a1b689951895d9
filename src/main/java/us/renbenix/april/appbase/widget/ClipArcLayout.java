/*
 * RelativeLayout that clips everything it draws, background and children alike, to a rounded
 * rectangle the size of the view. A nonzero allRadius sets every corner; otherwise each corner
 * takes its own attribute, defaulting to 0. The clip path is rebuilt from the current width and
 * height on each draw.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import us.renbenix.april.bappbase.R;

public class ClipArcLayout extends RelativeLayout {
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    private float[] radii;

    public ClipArcLayout(Context context) {
        this(context, null);
    }

    public ClipArcLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ClipArcLayout, defStyleAttr, 0);

        int allRadius = a.getDimensionPixelSize(R.styleable.ClipArcLayout_allRadius, 0);
        int topLeftRadius = a.getDimensionPixelSize(R.styleable.ClipArcLayout_topLeftRadius, 0);
        int topRightRadius = a.getDimensionPixelSize(R.styleable.ClipArcLayout_topRightRadius, 0);
        int bottomLeftRadius = a.getDimensionPixelSize(R.styleable.ClipArcLayout_bottomLeftRadius, 0);
        int bottomRightRadius = a.getDimensionPixelSize(R.styleable.ClipArcLayout_bottomRightRadius, 0);
        a.recycle();

        // radii holds x and y radius pairs in the order addRoundRect expects: top-left, top-right,
        // bottom-right, bottom-left; equal pairs give circular corners. With allRadius 0 and
        // topLeftRadius 8, only radii[0] and radii[1] are 8.
        if (allRadius == 0) {
            radii = new float[8];
            radii[0] = radii[1] = topLeftRadius;
            radii[2] = radii[3] = topRightRadius;
            radii[4] = radii[5] = bottomRightRadius;
            radii[6] = radii[7] = bottomLeftRadius;
        } else {
            radii = new float[8];
            radii[0] = radii[1] = allRadius;
            radii[2] = radii[3] = allRadius;
            radii[4] = radii[5] = allRadius;
            radii[6] = radii[7] = allRadius;
        }
    }

    private void updateClipPath() {
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radii, Path.Direction.CCW);
    }

    /**
     * Overriding draw rather than onDraw lets the clip cover the background and the children drawn
     * by super.draw; save and restore keep it from outlasting this view.
     */
    @Override
    public void draw(Canvas canvas) {
        updateClipPath();
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
