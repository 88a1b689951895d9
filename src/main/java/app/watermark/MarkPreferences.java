/*
 * Static helpers that read and write flags about one-time hints in the private "edit_module"
 * SharedPreferences file; every flag reads as false until it is written.
 */
package app.watermark;

import android.content.Context;
import android.content.SharedPreferences;

public class MarkPreferences {

    public static void setClickToastShown(Context context, boolean isClickToastShown) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("is_click_photo_toast", isClickToastShown);
        // apply() writes in the background, so the new value is visible to later reads at once,
        // but the disk write is not waited for.
        editor.apply();
    }

    public static boolean isClickToastShown(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("is_click_photo_toast", false);
    }

    public static void setDragToastShown(Context context, boolean isDragToastShow) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("is_drag_photo_toast", isDragToastShow);
        editor.apply();
    }

    public static boolean isDragToastShown(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("is_drag_photo_toast", false);
    }

    /**
     * Stores the given value as the flag as it stands. commit() writes synchronously and returns a
     * success result, which is not used here.
     */
    public static void setSpliceNoticeDisabled(Context context, boolean show) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("is_splice_back_notice_disable", show);
        editor.commit();
    }

    public static boolean isSpliceNoticeDisabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("is_splice_back_notice_disable", false);
    }

    /**
     * Each call looks up the same named file, so all helpers share one store.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("edit_module", Context.MODE_PRIVATE);
    }
}
