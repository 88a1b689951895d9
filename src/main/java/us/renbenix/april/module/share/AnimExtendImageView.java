/*
 * An ImageView that keeps its own Bitmap of whatever image is set. When extend mode is 2, it draws
 * only a chosen source rectangle of that bitmap, scaled to fit centred in the view with its aspect
 * ratio kept. Every image setter stores the bitmap, rendering non-bitmap drawables into one, and
 * records its pixel size. setFullRectSize defines the coordinate space that setSourceRect is given
 * in, and onDraw maps the source rect from that space into bitmap pixels before drawing. In any
 * other mode the view draws as a plain ImageView.
 */
package us.renbenix.april.module.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimExtendImageView extends ImageView {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private Bitmap bitmap;
    private RectF sourceRect = new RectF();
    private Rect scaledSourceRect = new Rect();
    private RectF destRect = new RectF();
    private Paint paint = new Paint();
    /**
     * Pixel size of the stored bitmap. It keeps its last value when the bitmap becomes null.
     */
    private float bitmapWidth = 1;
    private float bitmapHeight = 1;
    /**
     * Size of the space sourceRect is measured in, and the divisor in computeScaledSourceRect, so
     * it must be nonzero. The default of 1 means sourceRect is taken as bitmap pixels.
     */
    private float fullRectWidth = 1;
    private float fullRectHeight = 1;
    /**
     * Only the value 2 switches onDraw to cropped drawing.
     */
    private int extendMode = 1;

    public AnimExtendImageView(Context context) {
        super(context);
        init();
    }

    public AnimExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimExtendImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(0x00000000);
    }

    /**
     * A BitmapDrawable yields its own bitmap. Any other drawable is painted into a new ARGB_8888
     * bitmap. If creating that bitmap fails, for example when the intrinsic size is not positive,
     * the trace is printed and null is returned.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so a 2x2 bitmap is filled instead; a
                // solid colour looks the same at any scale.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the whole canvas or the drawable would paint only part of the
            // bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void updateBitmapSize() {
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
    }

    private void updateLayout(float width, float height) {
        computeScaledSourceRect();
        computeFitRect(width, height);
    }

    /**
     * Letterboxes the source aspect ratio into the view. For example, a 200x100 source (ratio 0.5)
     * in a 300x300 view (ratio 1) takes the else branch: fitHeight is 150 and destRect is (0, 75,
     * 300, 225).
     */
    private void computeFitRect(float width, float height) {
        float ratio = sourceRect.height() / sourceRect.width();
        float viewRatio = height / width;

        if (ratio > viewRatio) {
            float fitWidth = height / ratio;
            destRect.set((width - fitWidth) * 0.5f, 0, (width + fitWidth) * 0.5f, height);
        } else {
            float fitHeight = ratio * width;
            destRect.set(0, (height - fitHeight) * 0.5f, width, (height + fitHeight) * 0.5f);
        }
    }

    /**
     * Maps sourceRect from full-rect space to bitmap pixels. With a 1000x500 full rect and a
     * 500x250 bitmap, both scales are 0.5, so (100, 50, 600, 300) becomes (50, 25, 300, 150).
     */
    private void computeScaledSourceRect() {
        float scaleX = bitmapWidth / fullRectWidth;
        float scaleY = bitmapHeight / fullRectHeight;
        scaledSourceRect.set(Math.round(sourceRect.left * scaleX), Math.round(sourceRect.top * scaleY), Math.round(sourceRect.right * scaleX), Math.round(sourceRect.bottom * scaleY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a stored bitmap nothing is drawn in either mode, including after toBitmap
        // returns null.
        if (bitmap == null) return;
        if (extendMode != 2) {
            super.onDraw(canvas);
        } else {
            // Recomputed on every frame because the canvas size and sourceRect may have changed
            // since the last draw.
            updateLayout(canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bitmap, scaledSourceRect, destRect, paint);
        }
    }

    public void setFullRectSize(float width, float height) {
        this.fullRectWidth = width;
        this.fullRectHeight = height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateBitmapSize();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateBitmapSize();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        updateBitmapSize();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears the stored bitmap.
        bitmap = uri != null ? toBitmap(getDrawable()) : null;
        updateBitmapSize();
    }

    /**
     * Returns the live internal rect. Changing it affects the next draw but does not call
     * invalidate.
     */
    public RectF getSourceRect() {
        return sourceRect;
    }

    public void setSourceRect(RectF sourceRect) {
        // Copies the values, so later changes to the caller's rect have no effect here.
        this.sourceRect.set(sourceRect);
        invalidate();
    }

    public void setExtendMode(int extendMode) {
        this.extendMode = extendMode;
    }
}
