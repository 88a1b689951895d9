/*
 * Draws the selection outline for a frame as a rounded rectangle, plus optional nine-patch scroll
 * handles centered on any chosen edges. setRect supplies the frame rect: it insets the rect by
 * half the stroke width, shifts it by half the icon size and redraws; a null rect hides
 * everything. The handles cover the middle half of their edge and are drawn only while scroll
 * nodes are enabled.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import util.ViewFinder;

import us.renbenix.april.module.R;

public class FrameSelectedView extends View {

    private Paint strokePaint;
    private Paint fillPaint;

    private boolean selected;

    /**
     * Stored in this view's coordinates after the inset and shift in setRect; it is never read
     * while nothing is selected.
     */
    private RectF rect;
    // 图标大小
    private int iconSize;
    private int iconHalfSize;

    // 线宽的一半
    private float strokeHalfWidth;

    private float radius;

    private boolean hasLeft;
    private boolean hasTop;
    private boolean hasRight;
    private boolean hasBottom;

    /**
     * When false, only the outline is drawn, whatever edge flags were set.
     */
    private boolean scrollNode = true;
    private Bitmap horScrollBitmap;

    private NinePatch horScrollPatch;
    private Bitmap verScrollBitmap;
    private NinePatch verScrollPatch;
    private Matrix matrix = new Matrix();

    private float offset = 0;

    public FrameSelectedView(Context context) {
        super(context);
        initPaints(context);
    }

    public FrameSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public FrameSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        strokePaint = new Paint();
        strokePaint.setColor(getContext().getResources().getColor(R.color.chrysoidine));
        strokePaint.setStyle(Paint.Style.STROKE);
        float dsize = getResources().getDimension(R.dimen.frame_selected_view_size);
        strokeHalfWidth = dsize / 2F;
        strokePaint.setStrokeWidth(dsize);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(getContext().getResources().getColor(R.color.chrysoidine));
        fillPaint.setStyle(Paint.Style.FILL);

        iconSize = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.layout_selected_view_size);
        iconHalfSize = iconSize / 2;

        horScrollBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hor_scroll);
        // The chunk taken from the decoded resource lets the handle stretch along its edge without
        // distortion.
        horScrollPatch = new NinePatch(horScrollBitmap, horScrollBitmap.getNinePatchChunk(), null);

        verScrollBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ver_scroll);
        verScrollPatch = new NinePatch(verScrollBitmap, verScrollBitmap.getNinePatchChunk(), null);

        // Half of the icon dimension, rounded. For example, 45 px gives 22.5, which rounds to 23.
        // Every rect is shifted by this amount.
        offset = context.getResources().getDimension(R.dimen.layout_selected_view_size) * 0.5F;
        offset = Math.round(offset);
    }


    public void setRect(Rect srcRect, int radius) {
        // The short form shows the outline with no edge handles.
        setRect(srcRect, false, false, false, false, radius);
    }

    public void setRect(Rect srcRect, boolean hasLeft, boolean hasTop, boolean hasRight, boolean hasBottom, int radius) {
        rect = new RectF();
        if (srcRect != null) {
            // The inset keeps the stroke, which is drawn on its centerline, inside srcRect. For
            // srcRect (0, 0, 200, 100), half-stroke 2 and offset 23, the result is (25, 25, 221,
            // 121).
            rect.left = srcRect.left + strokeHalfWidth;
            rect.top = srcRect.top + strokeHalfWidth;
            rect.right = srcRect.right - strokeHalfWidth;
            rect.bottom = srcRect.bottom - strokeHalfWidth;
            rect.offset(offset, offset);
            selected = true;
        } else {
            selected = false;
        }

        // The corner radius shrinks by half the stroke and is clamped at zero. A radius of 10 with
        // half-stroke 2 gives 8; a radius of 1 gives 0.
        if (((float)radius - strokeHalfWidth) < 0) {
            this.radius = 0;
        } else {
            this.radius = ((float)radius - strokeHalfWidth);
        }

        this.hasLeft = hasLeft;
        this.hasTop = hasTop;
        this.hasRight = hasRight;
        this.hasBottom = hasBottom;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selected) {
            // draw frame
            canvas.drawRoundRect(rect, radius, radius, strokePaint);

            if (scrollNode) {
                // draw scroll node

                // hasLeft vertical node
                if (hasLeft) {
                    RectF verScrollRect = new RectF();
                    // The handle covers the middle half of the edge. With a height of 200, it runs
                    // from 50 below the top to 50 above the bottom.
                    verScrollRect.top = rect.top + rect.height() / 4F;
                    verScrollRect.bottom = rect.bottom - rect.height() / 4F;

                    // The handle is 0.9 of the bitmap width and centered on the edge. A 20 px
                    // bitmap gives 18 px, from 9 left of the edge to 9 right of it.
                    verScrollRect.left = rect.left - verScrollBitmap.getWidth() * 0.9F / 2F;
                    verScrollRect.right = verScrollRect.left + verScrollBitmap.getWidth() * 0.9F;
                    verScrollPatch.draw(canvas, verScrollRect);
                }

                // hasRight vertical node
                if (hasRight) {
                    RectF verScrollRect = new RectF();
                    verScrollRect.top = rect.top + rect.height() / 4F;
                    verScrollRect.bottom = rect.bottom - rect.height() / 4F;

                    verScrollRect.left = rect.right - verScrollBitmap.getWidth() * 0.9F / 2F;
                    verScrollRect.right = verScrollRect.left + verScrollBitmap.getWidth() * 0.9F;
                    verScrollPatch.draw(canvas, verScrollRect);
                }

                // hasTop hor node
                if (hasTop) {
                    matrix.reset();
                    RectF horScrollRect = new RectF();
                    // The same rule applies across the width for the top and bottom handles.
                    horScrollRect.left = rect.left + rect.width() / 4F;
                    horScrollRect.right = rect.right - rect.width() / 4F;

                    horScrollRect.top = rect.top - horScrollBitmap.getHeight() * 0.9F / 2F;
                    horScrollRect.bottom = horScrollRect.top + horScrollBitmap.getHeight() * 0.9F;
                    horScrollPatch.draw(canvas, horScrollRect);
                }

                // hasBottom hor node
                if (hasBottom) {
                    RectF horScrollRect = new RectF();
                    horScrollRect.left = rect.left + rect.width() / 4F;
                    horScrollRect.right = rect.right - rect.width() / 4F;

                    horScrollRect.top = rect.bottom - horScrollBitmap.getHeight() * 0.9F / 2F;
                    horScrollRect.bottom = horScrollRect.top + horScrollBitmap.getHeight() * 0.9F;
                    horScrollPatch.draw(canvas, horScrollRect);
                }
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setLinePaintWidth(float width) {
        // strokeHalfWidth is not updated here, so setRect still insets by half of the original
        // dimension.
        strokePaint.setStrokeWidth(width);
    }

    public void setScrollNode(boolean scrollNode) {
        // There is no invalidate here; the change appears on the next draw.
        this.scrollNode = scrollNode;
    }
}
