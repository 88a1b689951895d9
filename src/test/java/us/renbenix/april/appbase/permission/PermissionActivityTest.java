/*
 * Runs a small PermissionActivity subclass that asks for PermissionList.STORAGE and records the
 * result its listener gets, then feeds it grant or deny answers. The tests cover a grant reported
 * through onResult and an already-held permission that skips the system request. They also cover a
 * denial that offers the app's settings page, and the zh path where a rationale dialog comes
 * before any request and a saved denial closes the screen. Each start initialises ConfigUtils with
 * the Robolectric application before building the activity.
 */
package us.renbenix.april.appbase.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import permission.PermissionListener;
import permissions.PermissionList;
import us.renbenix.april.bappbase.R;
import util.ConfigUtils;

/** The storage request of an editor screen: the system request, and the rationale, deny and settings dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionActivityTest {

    /** A screen that asks for storage as LayoutActivity and PosterActivity do. */
    public static class StorageActivity extends PermissionActivity implements PermissionListener {
        /**
         * Stays null until onResult runs, so a test can tell an unreported outcome from false.
         */
        Boolean result;

        @Override
        protected void beforeCreate() {
            // Sets the app theme before content is built, since the test runs under a plain
            // Application.
            setTheme(us.renbenix.april_collage.R.style.AppTheme);
        }

        @Override
        protected void initContent(Bundle savedInstanceState) {
            // Registers itself as listener so the outcome lands in result.
            setPermissionListener(this);
        }

        @Override
        public void onResult(boolean isSuccess) {
            result = isSuccess;
        }

        @Override
        public String[] getPermissions() {
            return PermissionList.STORAGE;
        }

        @Override
        public String getRationale() {
            return getString(R.string.permission_storage);
        }
    }

    private static StorageActivity start() {
        ConfigUtils.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(StorageActivity.class).setup().get();
    }

    private static void answer(StorageActivity activity, int grant) {
        // One entry per storage permission, all holding the same answer, so a call grants or
        // denies the whole set at once.
        int[] results = {grant, grant};
        // Calls the callback directly with request code 110, as if the system had answered the
        // request start() made.
        activity.onRequestPermissionsResult(110, PermissionList.STORAGE, results);
    }

    private static String message(Dialog dialog) {
        // Every dialog checked here shows its text in permission_message.
        return ((TextView) dialog.findViewById(R.id.permission_message)).getText().toString();
    }

    @Test
    public void grantedStorageIsAskedOfTheSystemAndReported() {
        StorageActivity activity = start();
        assertEquals(PermissionList.STORAGE.length,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Boolean.TRUE, activity.result);

        // Once the shadow application holds the permissions, a new screen reports success at once
        // and makes no system request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionList.STORAGE);
        StorageActivity again = start();
        assertEquals(Boolean.TRUE, again.result);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void aDenialNotToBeAskedAgainOffersTheSettings() {
        StorageActivity activity = start();
        // In the default locale a denial brings up the ask-again dialog, whose positive button
        // opens the app's details settings for a result.
        answer(activity, PackageManager.PERMISSION_DENIED);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_ask_again), message(dialog));
        dialog.findViewById(R.id.permission_positive).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    @Config(qualifiers = "zh")
    public void inChineseTheRationaleComesFirstAndADenialClosesTheScreen() {
        StorageActivity activity = start();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.zh_permission_rationale), message(rationale));
        // In zh the rationale is shown before any system request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Refusing the rationale finishes the screen and saves is_deny_permission in
        // permissions_preferences.
        rationale.findViewById(R.id.permission_negative).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("permissions_preferences", Context.MODE_PRIVATE)
                .getBoolean("is_deny_permission", false));

        // With that flag saved, the next screen opens the deny dialog at once and finishes only
        // when its positive button is pressed.
        StorageActivity again = start();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.deny_permission_msg), message(denied));
        assertFalse(again.isFinishing());
        denied.findViewById(R.id.permission_positive).performClick();
        assertTrue(again.isFinishing());
    }
}
