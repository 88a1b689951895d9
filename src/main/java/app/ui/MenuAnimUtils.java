/*
 * Forwards to AnimUtils: the menu pair uses the root in and out animations, the views pair plain
 * show and hide, and each returns the Animation AnimUtils gives.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import app.edit.util.AnimUtils;

/**
 * The edit table's part in the menu show/hide animations of the poster and splice editors: it
 * fades with the menus.
 */
public class MenuAnimUtils {

    public static Animation showMenu(Context context, View view) {
        return AnimUtils.startRootIn(context, view);
    }

    public static Animation hideMenu(Context context, View view) {
        return AnimUtils.startRootOut(context, view);
    }

    public static Animation showMenuViews(Context context, View view) {
        return AnimUtils.show(context, view);
    }

    public static Animation hideMenuViews(Context context, View view) {
        return AnimUtils.hide(context, view);
    }
}
