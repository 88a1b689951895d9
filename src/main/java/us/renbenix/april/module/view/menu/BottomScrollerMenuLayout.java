/*
 * Supplies the scroller layout resource and a bottom height in pixels, read from the
 * single_scroller_height dimension, to the ScrollerMenuLayout it extends; everything else is
 * inherited.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;

import util.ViewFinder;

import us.renbenix.april.module.R;

public class BottomScrollerMenuLayout extends ScrollerMenuLayout {

    public BottomScrollerMenuLayout(Context context) {
        super(context);
    }

    public BottomScrollerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollerMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayout() {
        return R.layout.scroller_layout;
    }

    @Override
    public int getBottomHeight() {
        return ViewFinder.getInstance().getDimensionPixelSize(R.dimen.single_scroller_height);
    }
}
