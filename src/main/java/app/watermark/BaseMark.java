/*
 * Holds one movable watermark element as a width-by-height box placed by an Android Matrix, along
 * with the position, rotation, scale and alpha values that matrix was built from. update()
 * rebuilds the matrix from those values in a fixed order and marks the element prepared. After
 * that, translate, scaleBy, rotateBy, setRotation and setScale adjust the same matrix in place
 * with post-operations about the current mapped center, and each sets the dirty flag. alignAt,
 * getAnchorPoint, contains and drawHighlight all read that matrix, so they reflect the latest
 * edit, while startHighlight and drawHighlight share a fading paint driven by one animator.
 */
package app.watermark;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import log.Logger;

public abstract class BaseMark implements Cloneable {

    /**
     * Set by subclasses to name their kind; ShapeMark sets "SHAPE".
     */
    protected String markType;

    protected String align = "CENTER";

    // 未设置时为-MAX_VALUE
    protected float left = -Integer.MAX_VALUE;
    protected float top = -Integer.MAX_VALUE;
    protected float width = -Integer.MAX_VALUE;
    protected float height = -Integer.MAX_VALUE;
    /**
     * Degrees, kept equal to the total rotation applied to the matrix by the rotate methods below.
     */
    protected float rotation = 0f;
    protected float alpha = 1f;
    /**
     * Cumulative factor; setScale divides by it to turn an absolute scale into the relative step
     * the matrix needs.
     */
    protected float scale = 1f;
    protected boolean visible = false;

    protected Matrix matrix = new Matrix();

    /**
     * Scratch matrix that contains() resets and refills on every hit test, so its content is only
     * meaningful inside that call.
     */
    protected Matrix inverseMatrix = new Matrix();

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Owned per instance; clone() gives the copy its own MarkState rather than sharing this one.
     */
    protected MarkState state = new MarkState();

    private Paint highlightPaint;

    private ValueAnimator highlightAnimator;

    /**
     * matrix, paint and state are copied. inverseMatrix and the highlight fields stay shared with
     * the original through the shallow clone.
     */
    @Override
    protected BaseMark clone() throws CloneNotSupportedException {
        BaseMark mark = (BaseMark) super.clone();
        mark.matrix = new Matrix(matrix);
        mark.paint = new Paint(paint);
        // MarkState is an inner class, so it is built through the copy (mark.new) to bind it to
        // the clone; only its two flags are carried over.
        mark.state = mark.new MarkState();
        mark.state.prepared = state.prepared;
        mark.state.dirty = state.dirty;
        return mark;
    }

    public void update() {
        matrix.reset();
        // Move the box's center to the origin first, so left and top then place the center rather
        // than the corner: a 100x40 box with left 300 and top 200 ends centered at (300, 200).
        matrix.postTranslate(-width / 2.0f, -height / 2.0f);

        // translate
        if (left != -Integer.MAX_VALUE) {
            matrix.postTranslate(left, 0);
        }
        if (top != -Integer.MAX_VALUE) {
            matrix.postTranslate(0, top);
        }

        // Rotation pivots on the center as it sits after translation, so the box turns in place
        // instead of swinging around the origin.
        float[] centerPoints = getMappedCenter();

        if (rotation != -Integer.MAX_VALUE) {
            matrix.postRotate(rotation, centerPoints[0], centerPoints[1]);
        }
        centerPoints = getMappedCenter();

        if (scale != -Integer.MAX_VALUE) {
            matrix.postScale(scale, scale, centerPoints[0], centerPoints[1]);
        }

        // Maps the 0..1 alpha onto the paint's 0..255 range, truncating: 0.5 gives 127.
        paint.setAlpha((int)(alpha * 255));

        // 配置完成
        markPrepared();
    }

    /**
     * Only ever sets prepared to true; nothing in this class clears it, so markDirty() keeps
     * working after the first update().
     */
    private void markPrepared() {
        if (!state.prepared) {
            state.prepared = true;
        }
    }

    /**
     * Shifts the mark so that its mapped left-edge midpoint, right-edge midpoint, or center (any
     * other align value) lands on the given point. For example, a target of (100, 50) with the
     * mapped left midpoint at (80, 40) calls translate(20, 10). A target holding the unset
     * sentinel leaves the mark where it is.
     */
    public void alignAt(String align, float[] center) {
        if (center[0] == -Integer.MAX_VALUE || center[1] == -Integer.MAX_VALUE) {
            return;
        }
        if ("LEFT".equals(align)) {
            float[] leftCenter = {0, height / 2f};
            matrix.mapPoints(leftCenter);
            translate(center[0] - leftCenter[0], center[1] - leftCenter[1]);
        } else if ("RIGHT".equals(align)) {
            float[] rightCenter = {width, height / 2f};
            matrix.mapPoints(rightCenter);
            translate(center[0] - rightCenter[0], center[1] - rightCenter[1]);
        } else {
            float[] centerPoint = {width / 2f, height / 2f};
            matrix.mapPoints(centerPoint);
            translate(center[0] - centerPoint[0], center[1] - centerPoint[1]);
        }
    }

    /**
     * Returns the same three anchors as alignAt in screen coordinates, or a sentinel pair when the
     * size has not been set, so callers can pass the result straight into alignAt.
     */
    public float[] getAnchorPoint(String anchor) {
        if (width == -Integer.MAX_VALUE || height == -Integer.MAX_VALUE) {
            return new float[]{-Integer.MAX_VALUE, -Integer.MAX_VALUE};
        }
        if ("LEFT".equals(anchor)) {
            float[] point = new float[]{0, height / 2f};
            matrix.mapPoints(point);
            return point;
        } else if ("RIGHT".equals(anchor)) {
            float[] point = new float[]{width, height / 2f};
            matrix.mapPoints(point);
            return point;
        }
        float[] point = {width / 2f, height / 2f};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * Fades a translucent overlay from alpha 255 to 0 over 1200 ms, invalidating the view on each
     * frame. Calling it again cancels the running fade and starts over. The paint is created on
     * first use and then reused.
     */
    public void startHighlight(final View view) {
        if (highlightPaint == null) {
            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            highlightPaint.setColor(Color.parseColor("#CCFB846E"));
        }
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        highlightAnimator = ValueAnimator.ofInt(255, 0);
        highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                highlightPaint.setAlpha(value);
                view.postInvalidate();
            }
        });
        highlightAnimator.setDuration(1200);
        highlightAnimator.start();
    }

    public void drawHighlight(Canvas canvas) {
        // Draws only while the fade is running, so the overlay vanishes once the animator ends.
        if (highlightAnimator == null || !highlightAnimator.isRunning()) {
            return;
        }
        RectF rectF = new RectF(0, 0, width, height);
        // mapRect returns the axis-aligned box around the transformed rectangle, so a rotated mark
        // gets a larger upright highlight.
        matrix.mapRect(rectF);
        canvas.drawRect(rectF, highlightPaint);
    }

    /**
     * Multiplies the stored scale (2 with ds 1.1 gives 2.2) and scales the matrix by ds about the
     * current on-screen center, so the mark grows in place.
     */
    public void scaleBy(float ds) {
        this.scale *= ds;

        final float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);

        this.matrix.postScale(ds, ds, centerPoint[0], centerPoint[1]);
        markDirty();
    }

    /**
     * Moves the fields and the matrix together, so the result shows without another update().
     */
    public void translate(float dx, float dy) {
        this.left += dx;
        this.top += dy;

        matrix.postTranslate(dx, dy);
        markDirty();
    }

    // 接近0/90/180/270度时吸附到该角度
    public void rotateBy(float drdeg) {
        // Snaps to a right angle when the new total is within 3 degrees of it: at rotation 88 with
        // drdeg 1 the total is 89, so setRotation(90) turns the matrix by 2 degrees.
        if (Math.abs(rotation + drdeg) <= 3f) {
            setRotation(0f);
        } else if (Math.abs(rotation + drdeg - 90) <= 3f) {
            setRotation(90f);
        } else if (Math.abs(rotation + drdeg - 180) <= 3f) {
            setRotation(180f);
        } else if (Math.abs(rotation + drdeg - 270) <= 3f) {
            setRotation(270f);
        } else {
            applyRotation(drdeg);
        }

        markDirty();
    }

    /**
     * Center in the mark's own unmapped coordinates; callers map it through the matrix when they
     * need the on-screen point.
     */
    protected float[] getCenterPoint() {
        float[] centerPoint = new float[2];
        centerPoint[0] = width / 2f;
        centerPoint[1] = height / 2f;
        return centerPoint;
    }

    public float[] getMappedCenter() {
        float[] mappedCenterPoints = getCenterPoint();
        matrix.mapPoints(mappedCenterPoints);
        return mappedCenterPoints;
    }

    /**
     * Hit test: maps the touch point back into the mark's unrotated, unscaled box and accepts it
     * within a 15-unit margin on every side, so a thin mark can still be grabbed.
     */
    public boolean contains(float x, float y) {
        float[] point = new float[2];
        point[0] = x;
        point[1] = y;
        inverseMatrix.reset();
        // invert fails for a singular matrix, such as one scaled to 0; the point then counts as
        // outside.
        if (matrix.invert(inverseMatrix)) {
            inverseMatrix.mapPoints(point);
            return point[0] >= -15f && point[0] <= width + 15f
                    && point[1] >= -15f && point[1] <= height + 15f;
        } else {
            Logger.e("BaseMark", "Failed invert matrix");

            return false;
        }
    }

    /**
     * Changes made before the first update() are not flagged, because prepared is still false
     * then.
     */
    public void markDirty() {
        if (state.prepared) {
            state.dirty = true;
        }
    }

    /**
     * Turns by a relative amount about the on-screen center, with no snapping.
     */
    public void applyRotation(float drdeg) {
        rotation += drdeg;
        // Java's % keeps the sign, so rotation stays within (-360, 360): 350 plus 20 gives 10.
        rotation %= 360;
        final float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        matrix.postRotate(drdeg, centerPoint[0], centerPoint[1]);

        markDirty();
    }

    public float getHeight() {
        return height;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * Local, unmapped box with its size truncated to int; a width of 99.7 gives 99.
     */
    public Rect getBounds() {
        return new Rect(0, 0, (int) width, (int) height);
    }

    public float getWidth() {
        return width;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public float getScale() {
        return scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isDirty() {
        return state.dirty;
    }


    public void setDirty(boolean dirty) {
        state.dirty = dirty;
    }

    /**
     * Rotates the matrix by the difference from the current angle, so the absolute result is
     * rotation: going from 30 to 90 turns it by 60.
     */
    public void setRotation(float rotation) {
        final float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        matrix.postRotate(rotation - this.rotation, centerPoint[0], centerPoint[1]);
        this.rotation = rotation;
        markDirty();
    }

    /**
     * Only the field changes; the matrix reflects the new value after the next update(). setTop
     * behaves the same way.
     */
    public void setLeft(float left) {
        this.left = left;
        markDirty();
    }

    public void setTop(float top) {
        this.top = top;
        markDirty();
    }

    /**
     * Applies the ratio to the matrix: moving from scale 2 to 3 post-scales by 1.5 about the
     * on-screen center.
     */
    public void setScale(float scale) {
        float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        matrix.postScale(scale / this.scale, scale / this.scale, centerPoint[0], centerPoint[1]);
        this.scale = scale;
        markDirty();
    }

    /**
     * prepared: update() has been executed after configuring the mark;
     * dirty: the mark has changed since it was prepared
     */
    private class MarkState {

        boolean prepared;

        boolean dirty;
    }
}
