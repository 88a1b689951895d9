/*
 * Image view that, for a bitmap drawable, scales the bitmap uniformly to cover the whole canvas
 * from its top-left corner and lets the excess spill past the right or bottom edge; any other
 * drawable is drawn by ImageView itself.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView {
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;

    public BackgroundImageView(Context context) {
        super(context);
        initView();
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.MATRIX);
        paint = new Paint();
        matrix = new Matrix();
    }

    /**
     * Picks the larger of the two fit scales so no gap remains: a 200x100 bitmap on a 100x100
     * canvas has ratio 2 above 1, so the scale is 100/100 = 1 and the right 100 pixels fall
     * outside. No translation is applied.
     */
    private void updateMatrix(float bitmapWidth, float bitmapHeight, float canvasWidth, float canvasHeight) {
        float scale;
        if (bitmapWidth / bitmapHeight > canvasWidth / canvasHeight) {
            scale = canvasHeight / bitmapHeight;
        } else {
            scale = canvasWidth / bitmapWidth;
        }
        matrix.reset();
        matrix.postScale(scale, scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            updateMatrix(bitmap.getWidth(), bitmap.getHeight(), canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bitmap, matrix, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only a BitmapDrawable feeds the custom path; clearing bitmap otherwise makes onDraw fall
        // back to the superclass.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = null;
        }
    }
}
