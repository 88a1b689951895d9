/*
 * Tints an ImageView through a color filter taken from the imageTint color state list. The filter
 * is recomputed whenever the drawable state changes, such as pressed or selected.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.april.bappbase.R;

public class TintImageView extends ImageView {
    private ColorStateList tintList;

    public TintImageView(Context context) {
        this(context, null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.TintImageView,
                defStyleAttr,
                0);
        tintList = typedArray.getColorStateList(R.styleable.TintImageView_imageTint);
        typedArray.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        // Only a stateful list is applied; a list holding a single color never sets a filter here.
        if (tintList != null && tintList.isStateful()) {
            // Color.BLACK is used when no entry in the list matches the current state.
            setColorFilter(tintList.getColorForState(getDrawableState(), Color.BLACK));
        }

        super.drawableStateChanged();
    }

    @Override
    public void setImageTintList(ColorStateList tintList) {
        this.tintList = tintList;
        // Called directly so the new list takes effect for the current state without waiting for a
        // state change.
        drawableStateChanged();
    }
}
