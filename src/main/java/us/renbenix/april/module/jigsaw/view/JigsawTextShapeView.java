/*
 * Draws the operator's photo clipped to the shape of a text glyph. The text is drawn in white,
 * scaled to fit the view and centred, inside its own layer. The bitmap is then drawn over it with
 * SRC_IN, so only the photo pixels under the glyph remain. With empty text the bitmap is drawn
 * whole. The ImageOperator must be given through setOperator before any draw, touch or data call,
 * since each of these uses it directly. Its complete callback triggers a redraw.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.jigsaw.ImageOperator;
import app.jigsaw.OperableView;
import us.renbenix.april.module.jigsaw.data.JigsawData;

public class JigsawTextShapeView extends View implements OperableView {
    private ImageOperator operator;
    private Paint paint;
    private Typeface typeface;
    /**
     * Never null: it starts empty and setShapeText ignores null.
     */
    private String text = "";
    private PorterDuffXfermode xfermode;
    private Context context;
    private Paint.FontMetrics fontMetrics;

    private float textX = 0;
    private float textY = 0;
    /**
     * Canvas scale that fits text measured at maxTextSize into the view. It stays 1 until a layout
     * with text and a non-zero size.
     */
    private float textScale = 1;
    /**
     * The paint always measures at this size. Fitting to the view is done by scaling the canvas,
     * not by changing the text size.
     */
    private final float maxTextSize = 100;
    /**
     * Never changed here, so setShapeText always keeps only the first character.
     */
    private boolean singleCharMode = true;
    public JigsawTextShapeView(Context context) {
        super(context);
        initPaint(context);
    }

    public JigsawTextShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public JigsawTextShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        text = "";
        typeface = Typeface.DEFAULT;
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(maxTextSize);
        // With centre alignment, textX is the middle of the glyph rather than its left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);
        fontMetrics = paint.getFontMetrics();
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // 按控件大小计算文字缩放比例及居中绘制位置
    private void updateTextLayout() {
        // Empty text or an unmeasured view leaves the previous scale and position unchanged.
        if (text.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fontMetrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text, 0, text.length());
        float textHeight = (fontMetrics.descent - fontMetrics.ascent);
        // The smaller ratio wins so the glyph fits both ways. Example: view 300×200, text width
        // 60, ascent −90 and descent 30 give height 120. rateW is 5 and rateH is about 1.67, so
        // the scale is about 1.67.
        float rateW = getWidth() / textWidth;
        float rateH = getHeight() / textHeight;
        textScale = rateW < rateH ? rateW : rateH;
        textX = getWidth() * 0.5f;
        // d is the distance from the baseline-relative box centre to the baseline. In the example,
        // d = 30 − 60 = −30 and textY = 100 + 30 = 130, so the box from 40 to 160 is centred on
        // 100.
        float d = (fontMetrics.descent - textHeight * 0.5f);
        textY = getHeight() * 0.5f - d;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the operator has a bitmap.
        if (operator.getBitmap() == null) {
            return;
        }
        if (text.isEmpty()) {
            canvas.save();
            canvas.drawBitmap(operator.getBitmap(), operator.getCurrentMatrix(), paint);
            canvas.restore();
            return;
        }
        // The text and the photo blend in a layer of their own; the last restore closes it.
        canvas.saveLayer(null, null);
        canvas.save();
        // Scaling about the centre keeps the centred glyph centred as it grows or shrinks.
        canvas.scale(textScale, textScale, canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f);
        canvas.drawText(text, textX, textY, paint);
        canvas.restore();
        // SRC_IN keeps the bitmap only where the layer already holds text. The paint is shared, so
        // the mode is cleared right after or the next text draw would be masked as well.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(operator.getBitmap(), operator.getCurrentMatrix(), paint);
        paint.setXfermode(null);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view size is known only after layout, so scale and position are recomputed here.
        updateTextLayout();
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return operator.getJigsawItemData();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The complete callback redraws this view whenever the operator finishes an update.
     */
    @Override
    public void setOperator(ImageOperator operator) {
        this.operator = operator;
        this.operator.setCompleteListener(new ImageOperator.OnCompleteListener() {
            @Override
            public void complete() {
                JigsawTextShapeView.this.invalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the operator, which decides whether they are consumed.
        return operator.handleTouch(event);
    }

    public void setJigsawItemData(JigsawData.JigsawItemData data) {
        operator.setItemData(data);
    }

    /**
     * Null is ignored. An empty string clears the text, so onDraw shows the bare bitmap. "ABC"
     * becomes "A".
     */
    public void setShapeText(String text) {
        if (text != null) {
            if (singleCharMode) {
                if (text.isEmpty()) {
                    text = "";
                } else {
                    text = text.substring(0, 1);
                }
            }
            this.text = text;
            updateTextLayout();
            this.invalidate();
        }
    }

    /**
     * Null is ignored. A new typeface changes glyph widths and metrics, so the layout is measured
     * again.
     */
    public void setShapeTextFont(Typeface typeface) {
        if (typeface != null) {
            this.typeface = typeface;
            paint.setTypeface(typeface);
            updateTextLayout();
            this.invalidate();
        }
    }
}
