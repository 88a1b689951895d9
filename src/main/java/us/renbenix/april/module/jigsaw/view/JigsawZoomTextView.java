/*
 * Draws multi-line text as a sticker that can be moved, turned and resized. It has a border, a
 * delete button at the top-left corner and a scale button at the bottom-right. The text is split
 * into lines and measured with textPaint into bounds, a padded rectangle in local, untransformed
 * coordinates. transformMatrix maps local space to the view, so drawing concatenates it and every
 * hit test maps the touch back through its inverse. Moves and turns are posted to the matrix,
 * while zooming changes the text size and rebuilds bounds.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.ListUtils;
import util.ViewFinder;
import app.edit.util.DateFormatUtils;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;

public class JigsawZoomTextView extends BaseZoomView implements JigsawItemView<TextItemData> {


    /**
     * Running totals of the translation posted to transformMatrix, so setTranslateX and
     * setTranslateY can post only the difference.
     */
    private float translateX;

    private float translateY;

    /**
     * Running total in degrees of the rotation posted to transformMatrix; setAngle posts the
     * difference from it.
     */
    private float angle;

    /**
     * Local point on which bounds and the drawn lines are centered.
     */
    private float centerX;

    private float centerY;

    private String text;

    /**
     * Smallest finger distance in pixels from the mapped center, 20dp, at which a zoom move
     * changes the size; nearer moves only turn the text.
     */
    public static final int minDistance = ViewFinder.getInstance().dpToPx(20.0F);

    /**
     * STATE_ZOOM lasts while a drag that began on the scale button is in progress; STATE_DELETE is
     * set once the delete button is pressed and makes every later event consumed.
     */
    public enum ZoomState {
        STATE_NONE, STATE_ZOOM, STATE_DELETE,
    }


    private Paint textPaint;

    private Paint linePaint;

    private List<String> lines;

    private Bitmap deleteBitmap;

    private Bitmap scaleBitmap;

    /**
     * Maps local coordinates, where bounds and the text live, to view coordinates; each translate
     * and rotate is post-multiplied onto it.
     */
    private Matrix transformMatrix = new Matrix();

    /**
     * Scratch matrix refilled with the inverse of transformMatrix before each hit test.
     */
    private Matrix inverseMatrix = new Matrix();

    /**
     * Padded text rectangle in local coordinates, rebuilt by updateBounds whenever the text, size
     * or typeface changes.
     */
    private RectF bounds;

    /**
     * 文字大小
     */
    private float textSize = 30;

    /**
     * 边框颜色
     */
    private int lineColor = DateFormatUtils.parseColor("#30da9c");

    /**
     * 边框宽度
     */
    private int lineWidth = 2;

    /**
     * Angle and distance of the last handled move from the mapped center, so each move turns and
     * scales only by the change since then.
     */
    private float lastDegree;
    private float lastDistance;

    /**
     * Pixels added on each side of the measured text to form bounds.
     */
    private int padding = 10;

    private ZoomState zoomState = ZoomState.STATE_NONE;


    public JigsawZoomTextView(Context context) {
        this(context, null);
    }

    public JigsawZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    private RectF measureLines(List<String> lines, Paint paint) {
        RectF rectF = new RectF();
        if (ListUtils.isEmpty(lines)) {
            return rectF;
        }
        float width = rectF.width();
        float height = rectF.height();
        for (String line : lines) {
            RectF lineRectF = measureLine(line, paint);
            height += lineRectF.height();
            if (lineRectF.width() > width) {
                width = lineRectF.width();
            }
        }
        rectF.set(0, 0, width, height);
        return rectF;
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(DateFormatUtils.parseColor("#000000"));
        textPaint.setTextSize(textSize);
        // setText measures with textPaint, so it must come after the paint is set up.
        setText("双击修改");

        linePaint = new Paint();
        textPaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        // Both button bitmaps are used by drawing and by every hit test.
        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_scale_btn);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_delete_btn);

        updateBounds();
    }

    /**
     * Maps the touch into local space and tests a box twice the delete bitmap's size, centered on
     * the top-left corner of bounds where the bitmap is drawn. Example: a 40-pixel-wide bitmap
     * with bounds.left at 100 spans x from 60 to 140.
     */
    private boolean isOnDeleteButton(MotionEvent event) {
        float[] point = new float[] { event.getX(), event.getY() };
        inverseMatrix.reset();
        transformMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(point);

        RectF outRect = new RectF();
        outRect.left = bounds.left - deleteBitmap.getWidth();
        outRect.top = bounds.top - deleteBitmap.getHeight();
        outRect.right = bounds.left + deleteBitmap.getWidth();
        outRect.bottom = bounds.top + deleteBitmap.getHeight();

        return outRect.contains(point[0], point[1]);
    }

    /**
     * Same test as isOnDeleteButton, but centered on the bottom-right corner of bounds and sized
     * by the scale bitmap.
     */
    private boolean isOnScaleButton(MotionEvent event) {
        float[] point = new float[] { event.getX(), event.getY() };
        inverseMatrix.reset();
        transformMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(point);

        RectF outRect = new RectF();
        outRect.left = bounds.right - scaleBitmap.getWidth();
        outRect.top = bounds.bottom - scaleBitmap.getHeight();
        outRect.right = bounds.right + scaleBitmap.getWidth();
        outRect.bottom = bounds.bottom + scaleBitmap.getHeight();

        return outRect.contains(point[0], point[1]);
    }

    /**
     * Height comes from the font metrics (bottom minus top), so every line drawn with the same
     * paint has the same height whatever its characters.
     */
    private RectF measureLine(String line, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();

        float width = paint.measureText(line);
        float height = metrics.bottom - metrics.top;
        return new RectF(0, 0, width, height);
    }

    /**
     * String.split takes a regular expression and drops trailing empty strings. So text "a\nb\n"
     * gives [a, b], while "a\n\nb" keeps the empty middle line. Null or empty text gives an empty
     * list.
     */
    private List<String> splitLines(String text, String separator) {
        List<String> lineList = new ArrayList<String>();
        if (TextUtils.isEmpty(text)) {
            return lineList;
        }
        String[] lines = text.split(separator);
        if (lines.length <= 0) {
            return lineList;
        }
        for (String line : lines) {
            lineList.add(line);
        }
        return lineList;
    }

    /**
     * Centers the measured text on (centerX, centerY), then grows it by padding on every side.
     * Example: text 100 by 40 with the center at (0, 0) gives (-50, -20, 50, 20), then (-60, -30,
     * 60, 30) with padding 10.
     */
    private void updateBounds() {
        RectF textRect = measureLines(lines, textPaint);
        bounds = new RectF(textRect);
        bounds.offset(centerX - textRect.width() / 2, centerY - textRect.height() / 2);
        bounds.inset(-padding, -padding);
    }

    /**
     * Draws in local space through transformMatrix, so the border and buttons turn and move with
     * the text; each button bitmap is centered on its corner.
     */
    private void drawBorder(Canvas canvas) {
        RectF outRect = new RectF(bounds);

        float[] lt = new float[] { outRect.left, outRect.top };
        float[] lb = new float[] { outRect.left, outRect.bottom };
        float[] rt = new float[] { outRect.right, outRect.top };
        float[] rb = new float[] { outRect.right, outRect.bottom };

        canvas.save();
        canvas.concat(transformMatrix);

        canvas.drawLine(lt[0], lt[1], lb[0], lb[1], linePaint);
        canvas.drawLine(lb[0], lb[1], rb[0], rb[1], linePaint);
        canvas.drawLine(rb[0], rb[1], rt[0], rt[1], linePaint);
        canvas.drawLine(rt[0], rt[1], lt[0], lt[1], linePaint);

        canvas.drawBitmap(deleteBitmap, lt[0] - deleteBitmap.getWidth() / 2, lt[1] - deleteBitmap.getHeight() / 2,
                null);

        canvas.drawBitmap(scaleBitmap, rb[0] - scaleBitmap.getWidth() / 2, rb[1] - scaleBitmap.getHeight() / 2, null);

        canvas.restore();
    }

    /**
     * Lays the lines out from the top of the text block, one line height apart, in local space.
     */
    private void drawLines(Canvas canvas) {
        if (ListUtils.isEmpty(lines)) {
            return;
        }
        RectF pRectF = measureLines(lines, textPaint);
        // Every line uses the same step, the font-metric height of the paint, which measureLine
        // returns for any string.
        RectF lineRectF = measureLine("XX", textPaint);
        float[] startPoint = new float[] { centerX, centerY - pRectF.height() / 2 };
        canvas.save();
        canvas.concat(transformMatrix);
        int lineCount = lines.size();
        for (int i = 0; i < lineCount; i++) {
            String line = lines.get(i);
            // Vertical middle of line i: the block top plus i full steps plus half a step.
            float[] pointF = new float[] { startPoint[0], startPoint[1] + i * lineRectF.height() + lineRectF.height()
                    / 2 };
            pointF = computeLinePosition(line, textPaint, pointF);
            canvas.drawText(line, pointF[0], pointF[1], textPaint);
        }
        canvas.restore();
    }

    /**
     * Turns a line's vertical middle into a baseline. The middle plus half the line height reaches
     * the metric bottom, and subtracting metrics.bottom moves up to the baseline. x stays as given
     * because textPaint is center-aligned.
     */
    private float[] computeLinePosition(String line, Paint paint, float[] startPoint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        RectF lineRectF = measureLine(line, paint);
        return new float[] { startPoint[0], startPoint[1] + lineRectF.height() / 2 - metrics.bottom };
    }

    /**
     * The text is drawn first so the border and buttons sit on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
        drawBorder(canvas);
    }

    /**
     * Returns true for the events it handles and false for the rest. A press on the delete button
     * is checked first, so it wins where the two button boxes overlap.
     */
    @Override
    boolean onTouchEventImpl(MotionEvent event) {
        // Masks off the pointer index bits of getAction.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Once the delete button has been hit, every event returns here, and the reset to
        // STATE_NONE below is never reached.
        if (zoomState == ZoomState.STATE_DELETE) {
            return true;
        }
        // 判断是否删除
        if (action == MotionEvent.ACTION_DOWN) {
            if (isOnDeleteButton(event)) {
                zoomState = ZoomState.STATE_DELETE;
                Logger.log("JigsawZoomTextView :onTouchEventImpl: touch delete btn !!!");
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                return true;
            } else if (isOnScaleButton(event)) { // 放大缩小旋转按钮
                Logger.log("JigsawZoomTextView :onTouchEventImpl: touch zoom btn !!!");
                zoomState = ZoomState.STATE_ZOOM;
                // The starting angle and distance are taken from the mapped center, so the first
                // move turns and scales only by what changed since the press.
                float[] rotatePoint = getMapCenter();
                lastDegree = MathExt.calculate_degree(rotatePoint[0], rotatePoint[1], event.getX(), event.getY());
                lastDistance = MathExt.calculate_distance(rotatePoint[0], rotatePoint[1], event.getX(), event.getY());
                return true;
            }
        }

        if (action == MotionEvent.ACTION_MOVE && zoomState == ZoomState.STATE_ZOOM) {
            float[] rotatePoint = getMapCenter();
            float degree = MathExt.calculate_degree(rotatePoint[0], rotatePoint[1], event.getX(), event.getY());
            rotate(degree - lastDegree, rotatePoint[0], rotatePoint[1]);
            lastDegree = degree;

            float distance = MathExt.calculate_distance(rotatePoint[0], rotatePoint[1], event.getX(), event.getY());
            // Below minDistance the ratio is skipped and lastDistance is kept, so the next
            // accepted move scales against the last accepted distance. Example: last 100 and now
            // 150 gives a ratio of 1.5.
            if (distance >= minDistance) { // 防止过小
                float ratio = distance / lastDistance;
                zoom(ratio, rotatePoint[0], rotatePoint[1]);
                lastDistance = distance;
                Logger.log("JigsawZoomTextView :onTouchEventImpl: touch zooming zoom = " + ratio);
            }
            Logger.log("JigsawZoomTextView :onTouchEventImpl: touch zooming zoom end ");
            return true;
        }

        // 不消费事件
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Up or cancel ends a zoom drag, but the event is still not consumed.
            zoomState = ZoomState.STATE_NONE;
        }

        return false;
    }

    /**
     * Ignores px and py and turns about the current mapped center of bounds, adding degree to the
     * angle total.
     */
    @Override
    void applyRotate(float degree, float px, float py) {
        angle += degree;
        float[] point = getMapCenter();
        transformMatrix.postRotate(degree, point[0], point[1]);
    }

    public void setJigsawItemData(TextItemData data) {

    }

    public void setJigsawItemData(JigsawData.JigsawItemData data) {
        setJigsawItemData((TextItemData) data);
    }

    @Override
    public TextItemData getJigsawItemData() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns the live transformMatrix, not a copy, so any change a caller makes alters this
     * view's transform.
     */
    @Override
    public Matrix getMatrix() {
        return transformMatrix;
    }

    /**
     * Copies the values of matrix into transformMatrix; angle, translateX and translateY keep
     * their values.
     */
    public void setMatrix(Matrix matrix) {
        transformMatrix.set(matrix);
    }

    /**
     * Center of bounds in view coordinates, used as the pivot for turning and scaling.
     */
    public float[] getMapCenter() {
        float[] pointF = new float[] { bounds.centerX(), bounds.centerY() };
        transformMatrix.mapPoints(pointF);
        return pointF;
    }

    /**
     * A touch counts as inside if it falls within bounds grown by the delete bitmap's width and
     * height on each side, so presses on either corner button are included.
     */
    @Override
    public boolean isTouchInside(MotionEvent event) {
        float[] point = new float[] { event.getX(), event.getY() };
        inverseMatrix.reset();
        transformMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(point);

        RectF outRect = new RectF(bounds);
        outRect.inset(-deleteBitmap.getWidth(), -deleteBitmap.getHeight());

        return outRect.contains(point[0], point[1]);
    }

    private DeleteListener deleteListener;

    public void setOnDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public interface DeleteListener {
        public void onDelete();
    }

    @Override
    public void setOnZoomListener(BaseZoomView.ZoomListener listener) {
        zoomListener = listener;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getAngle() {
        return angle;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * The center is read first, and the matrix is turned about it by the change in angle, so the
     * translation is kept.
     */
    public void setAngle(float angle) {
        float[] mapCenter = getMapCenter();
        transformMatrix.postRotate(angle - this.angle, mapCenter[0], mapCenter[1]);
        this.angle = angle;
        invalidate();
    }

    /**
     * Splits the text on newlines and rebuilds bounds; no redraw is requested here.
     */
    public void setText(String text) {
        this.text = text;
        lines = splitLines(text, "\n");
        updateBounds();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        updateBounds();
    }

    public void setTextTypeface(Typeface typeFace) {
        textPaint.setTypeface(typeFace);
        updateBounds();
    }

    public void setTranslateX(float translateX) {
        // Only the change in x is posted, so the y shift and rotation are kept.
        transformMatrix.postTranslate(translateX - this.translateX, 0);
        this.translateX = translateX;
        invalidate();
    }

    public void setTranslateY(float translateY) {
        transformMatrix.postTranslate(0, translateY - this.translateY);
        this.translateY = translateY;
        invalidate();
    }

    /**
     * Keeps the translation totals in step with the matrix, so later setTranslateX and
     * setTranslateY deltas stay correct.
     */
    @Override
    void applyTranslate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
        transformMatrix.postTranslate(dx, dy);
    }

    /**
     * Scales by changing the text size, clamped to the range 4 to 200, and leaves the matrix
     * alone. Example: size 30 with ratio 10 would give 300, so scale becomes 200/30 and the size
     * becomes 200. Ratio 0.1 would give 3, so the size becomes 4. px and py are not used.
     */
    @Override
    void applyZoom(float ratio, float px, float py) {
        float scale = 1;
        if (textSize * ratio < 4) {
            scale = 4 / textSize;
        } else if (textSize * ratio > 200) {
            scale = 200 / textSize;
        } else {
            scale = ratio;
        }
        setTextSize(textSize * scale);
    }
}
