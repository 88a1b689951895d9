/*
 * Measures the window's visible area to find the visible height and how much of the screen the
 * soft keyboard covers, and toggles the keyboard through InputMethodManager.
 */
package app.edit.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import util.ViewFinder;
import log.Logger;

public class KeyboardUtils {
    public static final int keyboardThresholdPx = ViewFinder.getInstance().dpToPx(60);

    public static int getVisibleHeight(View v) {
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    public static int getKeyboardHeight(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int top = r.top;
        // The part below the visible frame counts as the keyboard; for example a 1920 px screen
        // with top 72 and a visible height of 1000 gives 848.
        int keyboardHeight = ViewFinder.getInstance().getScreenHeight() - top - r.height();

        Logger.log("KeyboardView getSystemKeyboardHeight = " + keyboardHeight);
        return keyboardHeight;
    }

    public static void toggleSoftKeyboard(Context context) {
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
