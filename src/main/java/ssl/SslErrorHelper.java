/*
 * Every way out of the dialog settles the handler once: the positive button calls proceed, and
 * both the negative button and a cancelling dismissal, such as back, call cancel. handleSslError
 * does nothing more than pass its arguments to showSslErrorDialog.
 */
package ssl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import us.renbenix.april_collage.R;

/**
 * A page's certificate error: the user is asked whether to go on to the page (proceed) or not
 * (cancel); closing the dialog cancels.
 */
public class SslErrorHelper {

    public static void handleSslError(Activity activity, String url, SslErrorHandler handler) {
        showSslErrorDialog(activity, url, handler);
    }

    public static void showSslErrorDialog(Activity activity, String url, final SslErrorHandler handler) {
        // Nothing is decided until the user answers; while the dialog is up, the handler stays
        // waiting.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ssl_error_title)
                .setMessage(activity.getString(R.string.ssl_error_message, url == null ? "" : url))
                .setPositiveButton(R.string.ssl_error_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(R.string.ssl_error_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
