/*
 * RelativeLayout that enlarges the height it is offered by a default keyboard height before
 * measuring its children.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import util.ViewFinder;

import us.renbenix.april.module.R;

import log.Logger;

public class KeyboardLayout extends RelativeLayout {

    private static final int DEFAULT_HEIGHT = ViewFinder.instance().getDimensionPixelSize(R.dimen.edit_keyboard_default_height);
    /**
     * Both values are computed once at class load, so later screen or status bar changes are not
     * picked up.
     */
    private static final int availableHeight = ViewFinder.instance().getScreenHeight() - ViewFinder.instance().getStatusBarHeight();

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Adds the default keyboard height to the given height, capped at the screen height below the status bar.
    private int measureHeight(int measureSpec) {
        int measureSize = MeasureSpec.getSize(measureSpec);

        Logger.log("KeyboardLayout :measureHeight: heightMeasureSpec = " + measureSize);

        int mode = MeasureSpec.getMode(measureSpec);

        // With no height limit the spec is passed through unchanged.
        if (mode == MeasureSpec.UNSPECIFIED) {
            Logger.log("KeyboardLayout :measureHeight: UNSPECIFIED");
            return measureSpec;
        }

        // Any bounded mode comes back as EXACTLY; e.g. with availableHeight 1800 and
        // DEFAULT_HEIGHT 600, a size of 1000 gives 1600 and a size of 1300 gives 1800.
        if ((availableHeight - measureSize) <= DEFAULT_HEIGHT) {
            return MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        } else {
            return MeasureSpec.makeMeasureSpec(measureSize + DEFAULT_HEIGHT, MeasureSpec.EXACTLY);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, measureHeight(heightMeasureSpec));
    }
}
