/*
 * A RelativeLayout holding one centered, fake-bold TextView, whose text, pixel size, color and
 * right-side drawable come from styled attributes. When the view is selected, a colored bar is
 * painted along its top edge. Construction must load the attributes first, then create the child
 * text view, then apply the values, because applying writes to that text view. setSelected
 * schedules a redraw, and both drawing overrides paint the bar through drawIndicator.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april.module.R;

public class TabView extends RelativeLayout {

    private int indicatorColor;
    private int indicatorWidth;
    private int indicatorHeight;

    private String content;
    private int contentSize;
    private ColorStateList contentColor;
    private Drawable contentRight;

    private Paint paint;
    private TextView textView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // applyAttributes reads the fields filled here and the textView made by initTextView, so
        // these three calls must stay in this order.
        loadAttributes(attrs, defStyle);
        initTextView();
        applyAttributes();
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TabView, defStyleAttr, 0);

        indicatorColor = a.getColor(R.styleable.TabView_indicatorColor, Color.BLUE);
        // Fallback sizes are raw pixels, not dp: 50 px wide and 4 px tall for the bar, and 20 px
        // for the text below.
        indicatorWidth = a.getDimensionPixelSize(R.styleable.TabView_indicatorWidth, 50);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.TabView_indicatorHeight, 4);

        content = a.getString(R.styleable.TabView_content);
        contentSize = a.getDimensionPixelSize(R.styleable.TabView_contentSize, 20);
        contentColor = a.getColorStateList(R.styleable.TabView_contentColor);
        contentRight = a.getDrawable(R.styleable.TabView_contentRight);

        // The TypedArray must be recycled once every value has been read; no reads may follow this
        // call.
        a.recycle();
    }

    private void applyAttributes() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(indicatorColor);

        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }

        if (contentRight != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, contentRight, null);
        }

        if (contentColor != null) {
            textView.setTextColor(contentColor);
        }

        // contentSize already holds pixels from getDimensionPixelSize, so the unit is PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
    }

    private void initTextView() {
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textView, params);
    }

    /**
     * Painting after super.dispatchDraw places the bar on top of the child text.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawIndicator(canvas);
    }

    /**
     * Also paints the bar after the full view draw, so it still shows over anything draw renders
     * after the children.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawIndicator(canvas);
    }

    // Draws the selection bar horizontally centered along the top edge, clamped to the view's size.
    private void drawIndicator(Canvas canvas) {
        if (isSelected()) {
            float viewWidth = getMeasuredWidth();
            float viewHeight = getMeasuredHeight();

            // Example with width 200 and indicatorWidth 50: left is 75 and right is 125. With
            // indicatorWidth 250, the bar is clamped to run from 0 to 200.
            float left = indicatorWidth >= viewWidth ? 0 : (viewWidth - indicatorWidth) / 2;
            float right = indicatorWidth >= viewWidth ? viewWidth : left + indicatorWidth;
            float bottom = indicatorHeight >= viewHeight ? viewHeight : indicatorHeight;
            canvas.drawRect(left, 0, right, bottom, paint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection decides whether drawIndicator paints the bar, so the view is redrawn on the
        // next animation frame.
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
