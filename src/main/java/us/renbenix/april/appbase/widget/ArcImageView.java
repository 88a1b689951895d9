/*
 * ImageView that clips its drawing to a rounded rectangle covering its measured size, with one
 * corner radius read from the arc attribute (0, square corners, when absent). onLayout rebuilds
 * the clip path and onDraw applies it around the superclass drawing.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.april.bappbase.R;

public class ArcImageView extends ImageView {
    private int cornerRadius = 0;

    private Path clipPath = new Path();

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The radius is a dimension converted to whole pixels; the TypedArray must be recycled
        // once read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcImageView, defStyleAttr, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.ArcImageView_arc, cornerRadius);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore limit the clip to this image, so later drawing on the shared canvas is
        // not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF rectf = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(rectf, cornerRadius, cornerRadius, Path.Direction.CCW);
    }
}
