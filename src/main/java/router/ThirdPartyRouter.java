/*
 * Each start first sets the static IntentManager.navigationType, then builds an explicit intent by
 * class name and starts it. Third-party starts use startActivityForResult with the caller's
 * request code; home starts use plain startActivity. Because navigationType is shared static
 * state, every method writes it, so a home start after a third-party one sets it back to Normal.
 */
package router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import us.renbenix.april.module.common.intent.IntentManager;

/**
 * Starts the three editors: from home's buttons, and for another app's ACTION_EDIT request
 * (routed by MainActivity), whose extras (request_template, request_data, ...) are handed on so
 * the editor loads the caller's photos. Starts for a result let MainActivity send the picture
 * back to the caller.
 */
public class ThirdPartyRouter {

    /**
     * Named by string, so this class needs no compile-time reference to the editors; intent()
     * resolves them within the activity's own package.
     */
    static final String LAYOUT = "us.renbenix.april.module.LayoutActivity";
    static final String POSTER = "us.renbenix.april.module.PosterActivity";
    static final String SPLICE = "us.renbenix.april.module.SpliceActivity";

    /**
     * The collage editor, from home's layout button.
     */
    public static void startLayout(Activity activity) {
        // Set before startActivity, so the value is in place when the editor starts.
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
        activity.startActivity(intent(activity, LAYOUT, null));
    }

    /**
     * The collage editor for a caller's layout request.
     */
    public static void startLayout(Activity activity, Bundle extras, int requestCode) {
        IntentManager.navigationType = IntentManager.NavigationType.ThirdLayout;
        // The requestCode comes back with the result to this activity's onActivityResult, which is
        // how the result is matched to the request.
        activity.startActivityForResult(intent(activity, LAYOUT, extras), requestCode);
    }

    public static void startLayoutWithMode(Activity activity, Bundle extras, int requestCode) {
        // Starts exactly as the three-argument startLayout does; any mode or index travels only in
        // the extras.
        startLayout(activity, extras, requestCode);
    }

    public static void startLayoutWithIndex(Activity activity, Bundle extras, int requestCode) {
        startLayout(activity, extras, requestCode);
    }

    /**
     * The poster editor for a caller's poster request.
     */
    public static void startEdit(Activity activity, Bundle extras, int requestCode) {
        IntentManager.navigationType = IntentManager.NavigationType.ThirdPoster;
        activity.startActivityForResult(intent(activity, POSTER, extras), requestCode);
    }

    /**
     * The long-image (splice) editor for a caller's splice request.
     */
    public static void startPick(Activity activity, Bundle extras, int requestCode) {
        IntentManager.navigationType = IntentManager.NavigationType.ThirdSplice;
        activity.startActivityForResult(intent(activity, SPLICE, extras), requestCode);
    }

    /**
     * The poster editor; processKey (PosterActivity.ProcessFlags) says which page it opens on.
     */
    public static void startPoster(Activity activity, int processKey) {
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
        Intent intent = intent(activity, POSTER, null);
        // process_key is the only extra a home poster start carries.
        intent.putExtra("process_key", processKey);
        activity.startActivity(intent);
    }

    public static void startSplice(Activity activity) {
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
        activity.startActivity(intent(activity, SPLICE, null));
    }

    private static Intent intent(Activity activity, String className, Bundle extras) {
        Intent intent = new Intent();
        // setClassName(Context, String) takes the package from the activity, so className must be
        // a fully qualified class in this app.
        intent.setClassName(activity, className);
        if (extras != null) {
            // putExtras copies every entry of the bundle, so the caller's keys reach the editor;
            // null extras add nothing.
            intent.putExtras(extras);
        }
        return intent;
    }
}
