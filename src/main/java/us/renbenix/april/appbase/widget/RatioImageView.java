/*
 * Keeps an ImageView at a fixed proportion by deriving one measure spec from the other through a
 * MeasureSpecScaler. The ratio attribute, default 1, sets the scale. The baseWidth attribute,
 * default true, chooses whether height follows width or width follows height. setWhRatio changes
 * the scale at runtime.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import widget.MeasureSpecScaler;

import us.renbenix.april.bappbase.R;

public class RatioImageView extends ImageView {
    private MeasureSpecScaler ratioHelper = new MeasureSpecScaler();
    private boolean baseWidth;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.RatioImageView, defStyleAttr, 0);
        baseWidth = typedArray.getBoolean(R.styleable.RatioImageView_baseWidth, true);
        float ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 1.f);
        typedArray.recycle();
        ratioHelper.setScale(ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (baseWidth) {
            // The incoming height spec is discarded and rebuilt from the width spec alone; the
            // else branch does the reverse.
            heightMeasureSpec = ratioHelper.divideMeasureSpec(widthMeasureSpec);
        } else {
            widthMeasureSpec = ratioHelper.multiplyMeasureSpec(heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWhRatio(float ratio) {
        ratioHelper.setScale(ratio);
        // Triggers a new measure pass so the changed ratio takes effect.
        requestLayout();
    }
}
