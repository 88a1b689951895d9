/*
 * A helper, not a view, that sizes a view to a fraction of the screen. It reads the
 * layout_widthScreen and layout_heightScreen fractions and turns an incoming measure spec into an
 * EXACTLY spec of that fraction of the screen width or height, capped at the spec's size. A view's
 * onMeasure would pass its specs through measureWidth and measureHeight before measuring. Both
 * fractions default to 0, which returns specs unchanged.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import util.ViewFinder;

import us.renbenix.april.bappbase.R;

import log.Logger;

public class ScreenFraction {
    private float widthFraction;
    private float heightFraction;

    public ScreenFraction(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScreenFraction,
                defStyleAttr, 0);

        // Using 1 for both base and parent base gives a plain fraction, so a value of 50% or 50%p
        // yields 0.5.
        widthFraction = typedArray.getFraction(R.styleable.ScreenFraction_layout_widthScreen, 1, 1, 0.f);
        heightFraction = typedArray.getFraction(R.styleable.ScreenFraction_layout_heightScreen, 1, 1, 0.f);
        typedArray.recycle();
    }

    public int measureHeight(int measureSpec) {
        if (heightFraction > 0) {
            int measureMode = View.MeasureSpec.getMode(measureSpec);
            int measureSize = View.MeasureSpec.getSize(measureSpec);
            // Mode 0 is UNSPECIFIED; that spec, or one of size 0, is returned unchanged because
            // there is no bound to cap against.
            if (measureMode != 0 && measureSize > 0) {
                // With a screen height of 1920 and a fraction of 0.5, realSize is 960; against a
                // spec size of 800 it is capped to 800 and returned as EXACTLY 800.
                int realSize = (int) (ViewFinder.getInstance().getScreenHeight() * heightFraction);
                if (realSize > measureSize) {
                    realSize = measureSize;
                }
                Logger.log("ScreenFraction :measureHeight: realSize = " + realSize + ", size = " + measureSize);

                return View.MeasureSpec.makeMeasureSpec(realSize, View.MeasureSpec.EXACTLY);
            }
        }

        return measureSpec;
    }

    /**
     * Same steps as measureHeight, using the screen width and widthFraction.
     */
    public int measureWidth(int measureSpec) {
        if (widthFraction > 0) {
            int measureMode = View.MeasureSpec.getMode(measureSpec);
            int measureSize = View.MeasureSpec.getSize(measureSpec);
            if (measureMode != 0 && measureSize > 0) {
                int realSize = (int) (ViewFinder.getInstance().getScreenWidth() * widthFraction);
                if (realSize > measureSize) {
                    realSize = measureSize;
                }
                Logger.log("ScreenFraction :measureWidth: realSize = " + realSize + ", size = " + measureSize);

                return View.MeasureSpec.makeMeasureSpec(realSize, View.MeasureSpec.EXACTLY);
            }
        }

        return measureSpec;
    }
}
