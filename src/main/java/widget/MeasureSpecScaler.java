/*
 * Converts measure specs between scaled and unscaled sizes by dividing or multiplying the size by
 * the scale, always returning an EXACTLY spec. Example: with scale 2, dividing turns AT_MOST 300
 * into EXACTLY 150.
 */
package widget;

import android.view.View;

public class MeasureSpecScaler {

    private float scale = 1.0f;

    /**
     * UNSPECIFIED carries no size bound to scale.
     */
    private void checkMeasureSpec(int measureSpec) {
        if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("MeasureSpec mode = UNSPECIFIED");
        }
    }

    public int divideMeasureSpec(int measureSpec) {
        checkMeasureSpec(measureSpec);
        return View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(measureSpec) / scale), View.MeasureSpec.EXACTLY);
    }

    public int multiplyMeasureSpec(int measureSpec) {
        checkMeasureSpec(measureSpec);
        return View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(measureSpec) * scale), View.MeasureSpec.EXACTLY);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
