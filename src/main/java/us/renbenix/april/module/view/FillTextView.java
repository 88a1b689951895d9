/*
 * Custom view that draws multi-line text inside a box fontWidth pixels wide, wrapping each line
 * into rows and spreading each row's characters evenly across that width. Each public setter
 * stores its value and calls refreshPaint, which reapplies size, colour and typeface to the shared
 * paint, splits content on newlines, recomputes fontWidth and fontHeight and requests layout.
 * onMeasure then forces the view to exactly that size, and measuring and drawing use the same wrap
 * rule.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import log.Logger;

public class FillTextView extends View {
    private Paint paint;
    private String content;
    private int fontWidth;
    private int fontHeight;
    private float fontSize = 40f;
    private int fontColor = Color.BLUE;
    private String[] lines;
    private Typeface typeface;

    public FillTextView(Context context) {
        this(context, null);
    }

    public FillTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void refreshPaint() {
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // Empty or null content becomes one empty line so onDraw always has an array to walk;
        // measureContent still returns early for null, leaving the size unchanged (0 by 0 after
        // construction).
        if (!TextUtils.isEmpty(content)) {
            lines = content.split("\n");
        } else {
            lines = new String[]{""};
        }
        measureContent();
        requestLayout();
    }

    public void setFontTypeface(Typeface typeface) {
        this.typeface = typeface;
        refreshPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        refreshPaint();
    }

    public void setFontWidth(int width) {
        this.fontWidth = width;
        refreshPaint();
    }

    private void measureContent() {
        if (content == null) {
            Logger.e("FillTextView :measureContentSize: have no content!!!");
            return;
        }
        // A fontWidth of 0 means auto-size to the widest line; the result is written back to
        // fontWidth below, so later content keeps that width instead of resizing.
        float width = fontWidth;
        if (fontWidth == 0) {
            for (String line : lines) {
                float lineWidth = paint.measureText(line);
                if (width < lineWidth) {
                    width = lineWidth;
                }
            }
        }
        float height = 0;
        float paintHeight = getPaintHeight();
        for (String line : lines) {
            float lineWidth = paint.measureText(line);
            // A line narrower than the width is one row; otherwise its rows come from the same
            // splitting used in drawing.
            if (lineWidth < width) {
                height += paintHeight;
            } else {
                height += measureWrappedHeight(line, width, paintHeight);
            }
        }
        fontWidth = (int) width;
        fontHeight = (int) height;
    }

    private float getPaintHeight() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative, so bottom - top is the full row height from the highest ascent to the
        // lowest descent.
        return fontMetrics.bottom - fontMetrics.top;
    }

    private float measureWrappedHeight(String str, float allocatedWidth, float lineHeight) {
        int length = str.length();
        // Finds the first i whose i-character prefix is wider than the allocation, counts one row
        // for that prefix and recurses on the rest. With 30 px characters and width 100, ten
        // characters split at i = 4 into 4, 4 and 2, giving 3 rows.
        for (int i = 0; i < length; i++) {
            float paintWidth = paint.measureText(str, 0, i);
            if (paintWidth > allocatedWidth) {
                String subStr = str.substring(i, length);
                return measureWrappedHeight(subStr, allocatedWidth, lineHeight) + lineHeight;
            }
        }
        return lineHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startY = 0;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        // lineTop is passed down so each row is drawn at baseline startY - lineTop, putting its
        // top edge at startY.
        float lineTop = fontMetrics.top;
        for (String line : lines) {
            drawWrappedText(canvas, line, startY, lineHeight, lineTop);
            startY += measureWrappedHeight(line, fontWidth, lineHeight);
        }
    }

    private void drawWrappedText(Canvas canvas, String str, float startY, float lineHeight, float lineTop) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            float allocatedWidth = fontWidth;
            float paintWidth = paint.measureText(str, 0, i);
            if (paintWidth > allocatedWidth) {
                String preStr = str.substring(0, i);
                String nextStr = str.substring(i, length);
                drawSpacedText(canvas, preStr, startY, lineTop);
                drawWrappedText(canvas, nextStr, startY + lineHeight, lineHeight, lineTop);
                return;
            }
        }
        drawSpacedText(canvas, str, startY, lineTop);
    }

    // Draws each character separately, spreading the characters over the full font width.
    private void drawSpacedText(Canvas canvas, String str, float startY, float lineTop) {
        String cache = str;
        int cacheLength = str.length();
        for (int i = 0; i < cacheLength; i++) {
            float paintWidth = paint.measureText(cache);
            // Leftover width is shared between the n - 1 gaps: "ab" at 20 px per character in a
            // width of 100 gives spacing 60, so with centre alignment a is drawn at 0 + 20 - 10 =
            // 10 and b at 60 + 40 - 10 = 90. A single character gets no spacing and sits at its
            // own half width.
            float spacingWidth = cache.length() > 1 ? (fontWidth - paintWidth) / (cache.length() - 1) : 0;
            canvas.drawText(cache, i, i + 1, i * spacingWidth + paint.measureText(cache, 0, i + 1) - paint.measureText(cache, i, i + 1) / 2, startY - lineTop, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's constraints are ignored; the view is exactly fontWidth by fontHeight, which
        // is 0 by 0 until content has been measured.
        super.onMeasure(MeasureSpec.makeMeasureSpec(fontWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fontHeight, MeasureSpec.EXACTLY));
    }

    public int getFontWidth() {
        return fontWidth;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public void setContent(String content) {
        this.content = content;
        refreshPaint();
        invalidate();
    }

    public String getContent() {
        return content;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        refreshPaint();
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        refreshPaint();
    }

    public int getFontColor() {
        return fontColor;
    }
}
