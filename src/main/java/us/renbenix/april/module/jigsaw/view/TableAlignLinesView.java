/*
 * Overlay view that draws up to two alignment guide lines, one for a horizontal alignment and one
 * for any other kind. Each line runs from its AlignSuckData's start point to its line point.
 * Setting a line replaces the one held for the same kind, and every change requests a redraw.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.tools.align.AlignSuckData;

public class TableAlignLinesView extends View {
    private float strokeWidth = 1.0f;
    private float halfStrokeWidth = 1.0f;
    private Paint linePaint;

    private AlignSuckData primaryAlign;
    private AlignSuckData secondaryAlign;

    public TableAlignLinesView(Context context) {
        super(context);
        initPaint(context);
    }

    public TableAlignLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public TableAlignLinesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    /**
     * Stroke width and color come from resources; getDimension returns the width in pixels.
     */
    private void initPaint(Context context) {
        linePaint = new Paint();
        strokeWidth = context.getResources().getDimension(R.dimen.free_align_line_stroke);
        halfStrokeWidth = strokeWidth * 0.5f;
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(context.getResources().getColor(R.color.free_align_line_color));
    }

    public void clearAlignLines() {
        primaryAlign = null;
        secondaryAlign = null;
        invalidate();
    }

    /**
     * 记录需要显示的对齐标识线信息
     */
    public void setAlignLine(AlignSuckData alignSuckData) {
        if (alignSuckData.isHorizontal()) {
            primaryAlign = alignSuckData;
        } else {
            secondaryAlign = alignSuckData;
        }
        invalidate();
    }

    /**
     * isPrimary true clears the horizontal line; false clears the other.
     */
    public void clearAlignSide(boolean isPrimary) {
        if (isPrimary) {
            primaryAlign = null;
        } else {
            secondaryAlign = null;
        }
        invalidate();
    }

    /**
     * Draws each held line and no background; an empty slot draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (primaryAlign != null) {
            canvas.drawLine(primaryAlign.getStartX(), primaryAlign.getStartY(), primaryAlign.getLineX(), primaryAlign.getLineY(), linePaint);
        }
        if (secondaryAlign != null) {
            canvas.drawLine(secondaryAlign.getStartX(), secondaryAlign.getStartY(), secondaryAlign.getLineX(), secondaryAlign.getLineY(), linePaint);
        }
    }
}
