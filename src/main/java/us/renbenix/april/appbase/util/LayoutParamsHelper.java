/*
 * Despite the method names, the rules added are start and end, so in a right-to-left layout
 * alignLeft pins the child to the right edge.
 */
package us.renbenix.april.appbase.util;

import android.widget.RelativeLayout;

/**
 * Pins a child to its RelativeLayout's start or end edge, which follow the layout direction.
 */
public class LayoutParamsHelper {

    public static void alignLeft(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
    }

    public static void alignRight(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
    }
}
