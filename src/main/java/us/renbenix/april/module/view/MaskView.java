/*
 * View that draws the maskDrawable styled attribute stretched over its full bounds, on top of
 * whatever the base View draws. A StateListDrawable is held separately and its current entry is
 * picked each time the drawable state changes; any other drawable is drawn as given.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.module.R;

public class MaskView extends View {

    private Drawable drawable;
    private StateListDrawable stateDrawable;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute is read with defStyle as the default style attribute, and the TypedArray
        // is recycled right after the single read.
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaskView, defStyle, 0);
        Drawable maskDrawable = typeArray.getDrawable(R.styleable.MaskView_maskDrawable);
        typeArray.recycle();

        // For a state list, drawable stays null, so nothing is drawn until drawableStateChanged
        // first selects an entry.
        if (maskDrawable != null && maskDrawable instanceof StateListDrawable) {
            stateDrawable = (StateListDrawable) maskDrawable;
        } else {
            this.drawable = maskDrawable;
        }
    }

    @Override
    protected void drawableStateChanged() {
        if (stateDrawable != null) {
            if (stateDrawable.isStateful()) {
                stateDrawable.setState(getDrawableState());
                drawable = stateDrawable.getCurrent();
                invalidate();
            }
        }
        super.drawableStateChanged();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawable != null) {
            // Bounds are reset on every draw so the mask follows size changes.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
