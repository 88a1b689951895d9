/*
 * Draws the rectangles of each BorderConstraints in a list, each entry in its own colour.
 * setScrollerLineList stores the list and invalidates the view so that onDraw repaints with the
 * new data.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import us.renbenix.april.module.layout.data.BorderConstraints;

public class ScrollerLineTestView extends View {

    private List<BorderConstraints> lines;
    private Paint paint = new Paint();
    /**
     * Colours are picked by list index, so at most eight entries can be drawn.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.YELLOW, Color.GRAY, Color.WHITE, Color.LTGRAY};

    public ScrollerLineTestView(Context context) {
        super(context);
    }

    public ScrollerLineTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerLineTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setScrollerLineList must be called before the first draw, because lines is read here
        // without a null check.
        for (int i = 0; i < lines.size(); i++) {
            paint.setColor(COLORS[i]);
            // Horizontal and vertical entries are drawn the same way. Each rect's top moves down
            // by 100 and its bottom moves up by 100, so a rect spanning 0 to 300 is drawn from 100
            // to 200.
            if (lines.get(i).isHorizontal()) {
                for (RectF rect : lines.get(i).getRects()) {
                    canvas.drawRect(rect.left, rect.top + 100, rect.right, rect.bottom - 100, paint);
                }
            } else {
                for (RectF rect : lines.get(i).getRects()) {
                    canvas.drawRect(rect.left, rect.top + 100, rect.right, rect.bottom - 100, paint);
                }
            }
        }
    }

    public void setScrollerLineList(List<BorderConstraints> lines) {
        this.lines = lines;
        invalidate();
    }

}
