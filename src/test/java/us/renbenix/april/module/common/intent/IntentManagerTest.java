/*
 * Checks how the IntentManager singleton turns an incoming Intent's action and extras into an edit
 * request, and how it sends a result back to the caller. parse builds an intent with a fixed
 * request_activity extra and optional request_package and request_action extras, feeds it to the
 * shared instance and returns that instance. tearDown releases the singleton so one test's parse
 * can't carry into the next. The tests cover which intents count as a call, how request_action
 * chooses among layout, edit and pick calls, and where sendResult's intent goes.
 */
package us.renbenix.april.module.common.intent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How MainActivity reads another app's ACTION_EDIT request and answers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentManagerTest {

    @After
    public void tearDown() {
        IntentManager.release();
    }

    /**
     * A null argument leaves that extra out entirely, so the tests exercise the absent case. Every
     * call feeds the same singleton, so a later parse in one test has to replace what an earlier
     * one set.
     */
    private static IntentManager parse(String action, String requestPackage, String requestAction) {
        Intent intent = new Intent(action);
        intent.putExtra("request_activity", "com.caller.ResultActivity");
        if (requestPackage != null) intent.putExtra("request_package", requestPackage);
        if (requestAction != null) intent.putExtra("request_action", requestAction);
        IntentManager manager = IntentManager.getInstance();
        manager.parse(intent);
        return manager;
    }

    @Test
    public void aRequestWithoutPackageOrNotAnEditIsNoCall() {
        // Without request_package there is no edit request, even for ACTION_EDIT.
        IntentManager manager = parse(Intent.ACTION_EDIT, null, "action_layout");
        assertFalse(manager.hasEditRequest());
        assertFalse(manager.isThirdPartyLayoutCall() || manager.isThirdPartyEditCall() || manager.isThirdPartyPickCall());

        // A package alone is not enough: ACTION_MAIN is not an edit request either.
        manager = parse(Intent.ACTION_MAIN, "com.caller", "action_layout");
        assertFalse(manager.hasEditRequest());
        assertFalse(manager.isThirdPartyLayoutCall());
    }

    @Test
    public void theActionPicksTheEditorAndDefaultsToLayout() {
        // With no request_action, the call falls to the layout editor and the default path.
        IntentManager manager = parse(Intent.ACTION_EDIT, "com.caller", null);
        assertTrue(manager.isThirdPartyLayoutCall());
        assertFalse(manager.isThirdPartyEditCall() || manager.isThirdPartyPickCall());
        assertEquals("com.caller", manager.getEditRequest().packageName);
        assertTrue(manager.isDefaultPath());

        // "action_poster" gives an edit call and "action_splice" a pick call; neither is a layout
        // call.
        assertTrue(parse(Intent.ACTION_EDIT, "com.caller", "action_poster").isThirdPartyEditCall());
        assertTrue(parse(Intent.ACTION_EDIT, "com.caller", "action_splice").isThirdPartyPickCall());
        assertFalse(parse(Intent.ACTION_EDIT, "com.caller", "action_splice").isThirdPartyLayoutCall());
    }

    @Test
    public void theResultGoesToTheCallersActivity() {
        Application app = RuntimeEnvironment.getApplication();
        IntentManager manager = parse(Intent.ACTION_EDIT, "com.caller", null);
        Bundle result = new Bundle();
        // Both extras must reach the started intent unchanged, with the int and byte array types
        // kept.
        result.putInt("result_code", -1);
        result.putByteArray("result_data", new byte[]{1, 2});
        manager.sendResult(app, result);

        // sendResult starts an activity in the caller's app instead of returning a result, so the
        // test reads it from the shadow's queue of started activities; the component is made from
        // request_package and request_activity.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.caller", sent.getComponent().getPackageName());
        assertEquals("com.caller.ResultActivity", sent.getComponent().getClassName());
        assertEquals(-1, sent.getIntExtra("result_code", 0));
        assertArrayEquals(new byte[]{1, 2}, sent.getByteArrayExtra("result_data"));
    }
}
