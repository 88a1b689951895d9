/*
 * Draws a numbered tick bar and a thumb, and turns touches into a chosen tick index. Settings go
 * through the with* builders and take effect after apply; withThumbIndex clamps against the tick
 * count already set, so withTickCount must come first. While the finger moves or an animation
 * runs, the thumb sits at thumbX; otherwise it sits on the tick at thumbIndex, and thumbX is -1.
 * On release, snapTo picks the nearest tick, updates thumbIndex, tells the listener and slides or
 * jumps the thumb there.
 */
package us.renbenix.april.module.share.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with evenly spaced ticks and a thumb that rests on one of them. Dragging or
 * tapping moves the thumb; on release it snaps to the nearest tick and the listener hears the new
 * index. Configured with the with* calls, then apply().
 */
public class FontSliderBar extends View {

    public interface OnValueChangeListener {
        void onValueChanged(FontSliderBar bar, int index);
    }

    private int tickCount = 2;
    private int tickHeight;
    private int barWeight = 2;
    private int barColor = Color.GRAY;
    private int textColor = Color.WHITE;
    private int textPadding;
    private int textSize = 24;
    private int thumbRadius = 20;
    private Drawable thumbNormalDrawable;
    private Drawable thumbPressedDrawable;
    private int thumbIndex;
    private boolean animation;
    private OnValueChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means the thumb rests on the tick at thumbIndex; any other value is a pixel x that
     * overrides that tick.
     */
    private float thumbX = -1;
    private boolean pressed;

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar withTickCount(int tickCount) {
        // Kept at 2 or more, so tickX and nearestIndex never divide by zero.
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar withTickHeight(int tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar withBarWeight(int barWeight) {
        this.barWeight = barWeight;
        return this;
    }

    public FontSliderBar withBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar withTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar withTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar withTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar withThumbRadius(int thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar withThumbNormalDrawable(Drawable drawable) {
        this.thumbNormalDrawable = drawable;
        return this;
    }

    public FontSliderBar withThumbPressedDrawable(Drawable drawable) {
        this.thumbPressedDrawable = drawable;
        return this;
    }

    public FontSliderBar withThumbIndex(int index) {
        // Clamped to the current tick count: with the default of 2 ticks, an index of 4 becomes 1
        // unless withTickCount ran first.
        this.thumbIndex = Math.max(0, Math.min(tickCount - 1, index));
        return this;
    }

    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    public FontSliderBar withListener(OnValueChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** Takes the settings made so far into use. */
    public FontSliderBar apply() {
        // Drops any leftover drag position so that the thumb is drawn at thumbIndex.
        thumbX = -1;
        requestLayout();
        invalidate();
        return this;
    }

    public int getCurrentIndex() {
        return thumbIndex;
    }

    private float barLeft() {
        // Both bar ends are inset by the thumb radius, so the thumb is not cut off at the first or
        // the last tick.
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float tickX(int index) {
        // Ticks are evenly spaced. A width of 300 with no padding and a radius of 20 gives a bar
        // from 20 to 280; with 5 ticks the step is 65, so tick 2 sits at 150.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    private int nearestIndex(float x) {
        float step = (barRight() - barLeft()) / (tickCount - 1);
        // Rounds to the closest tick: x = 190 gives (190 - 20) / 65 = 2.6, so tick 3. A bar of
        // zero or negative length picks tick 0, and the result is clamped to the valid range.
        int index = step <= 0 ? 0 : Math.round((x - barLeft()) / step);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is lowered by half of the text size plus the padding, which leaves room for the
        // numbers drawn above it.
        float y = getHeight() / 2f + (textSize + textPadding) / 2f;
        paint.setColor(barColor);
        paint.setStrokeWidth(barWeight);
        canvas.drawLine(barLeft(), y, barRight(), y, paint);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            paint.setColor(barColor);
            canvas.drawLine(x, y - tickHeight / 2f, x, y + tickHeight / 2f, paint);
            paint.setColor(textColor);
            // Labels count from 1: the first tick shows 1.
            canvas.drawText(String.valueOf(i + 1), x, y - tickHeight / 2f - textPadding, paint);
        }
        float x = thumbX < 0 ? tickX(thumbIndex) : thumbX;
        // The pressed drawable is used only when it is set; otherwise the normal one is used, and
        // with neither set a filled circle is drawn in the text colour.
        Drawable thumb = pressed && thumbPressedDrawable != null ? thumbPressedDrawable : thumbNormalDrawable;
        if (thumb != null) {
            thumb.setBounds((int) (x - thumbRadius), (int) (y - thumbRadius), (int) (x + thumbRadius), (int) (y + thumbRadius));
            thumb.draw(canvas);
        } else {
            paint.setColor(textColor);
            canvas.drawCircle(x, y, thumbRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar returns false and leaves the touch to other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Keeps a scrolling parent from taking over the gesture while the thumb moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb follows the finger from the first touch
            case MotionEvent.ACTION_MOVE:
                // The thumb follows the finger but stays between the bar ends.
                thumbX = Math.max(barLeft(), Math.min(barRight(), event.getX()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                // If no down or move event set thumbX, the release point itself picks the tick.
                snapTo(nearestIndex(thumbX < 0 ? event.getX() : thumbX));
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void snapTo(final int index) {
        // The listener hears only a real change, and hears it at once, before any slide animation
        // ends.
        boolean changed = index != thumbIndex;
        thumbIndex = index;
        // With animation on and a live drag position, the thumb slides to the tick over 150 ms and
        // keeps that x afterwards; otherwise thumbX goes back to -1 and the thumb jumps.
        if (animation && thumbX >= 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(thumbX, tickX(index));
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbX = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            thumbX = -1;
            invalidate();
        }
        if (changed && listener != null) {
            listener.onValueChanged(this, index);
        }
    }
}
