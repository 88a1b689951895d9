/*
 * Draws up to two bitmaps stretched over the whole view, each through its own paint alpha. The
 * static bitmap is decoded from a drawable resource once, at construction. In onDraw, a Scroller
 * drives a cross-fade: its current X and Y become the alphas of the blur and static paints, and
 * the view redraws until the scroller finishes. After that the blur bitmap is dropped and the
 * static one is drawn fully opaque. bounds, set on each layout, is the destination rectangle for
 * both draws.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import util.ViewFinder;

import app.edit.util.BitmapUtils2;

import us.renbenix.april_collage.R;

public class BlurView extends View {
    private Bitmap blurBitmap;
    private Bitmap staticBitmap;

    private Paint blurPaint;
    private Paint staticPaint;

    private Scroller scroller;

    private Rect bounds;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintsAndBitmap();
    }

    /**
     * Decodes the resource scaled to the view's larger side. During construction the view has not
     * been laid out, so width and height are 0 and maxSize is used instead; initPaintsAndBitmap
     * passes the screen height.
     */
    private Bitmap createBlurBitmap(int resId, int maxSize) {
        int outMaxSize = Math.max(getWidth(), getHeight());
        if (outMaxSize <= 0) {
            outMaxSize = maxSize;
        }

        return BitmapUtils2.decodeRawResource(getContext(), resId, outMaxSize);
    }

    private void initPaintsAndBitmap() {
        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        staticPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        scroller = new Scroller(getContext());

        staticBitmap = createBlurBitmap(R.drawable.home_mark, ViewFinder.getInstance().getScreenHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While the scroller runs, its X and Y positions are passed to setAlpha as 0–255 values,
        // and invalidate schedules the next frame.
        if (scroller.computeScrollOffset()) {
            blurPaint.setAlpha(scroller.getCurrX());
            staticPaint.setAlpha(scroller.getCurrY());
            invalidate();
        } else {
            blurPaint.setAlpha(0);
            staticPaint.setAlpha(255);
            blurBitmap = null;
        }

        if (blurBitmap != null) {
            Rect rectBitmap = new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight());
            canvas.drawBitmap(blurBitmap, rectBitmap, bounds, blurPaint);
        }

        if (staticBitmap != null) {
            Rect rectBitmap = new Rect(0, 0, staticBitmap.getWidth(), staticBitmap.getHeight());
            canvas.drawBitmap(staticBitmap, rectBitmap, bounds, staticPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout so both bitmaps scale to the current view size.
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

}
