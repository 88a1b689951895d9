/*
 * The toast is built on the application context, so it does not keep the caller's activity alive;
 * callers still have to call show.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short notices shown in the middle of the screen.
 */
public class ToastUtils {
    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
