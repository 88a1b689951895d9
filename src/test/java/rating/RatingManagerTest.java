/*
 * Drives the RatingManager singleton through its prompt rules. Each test calls init with the
 * application context, counts saves with incrementSaveCount, then asks showRatingIfNeeded whether
 * a dialog was shown. Buttons on the latest dialog are clicked to trigger the callback. The
 * singleton keeps its state across calls, and a repeated init in the same test keeps an earlier
 * refusal.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import us.renbenix.april.module.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingManagerTest {
    /**
     * Each callback appends a token. The whole string is compared, so a missing, duplicated or
     * wrong callback shows up as a mismatch.
     */
    private final StringBuilder answers = new StringBuilder();
    /**
     * One callback object is shared by every prompt in a test, so answers piles up across prompts.
     */
    private final RatingManager.Callback callback = new RatingManager.Callback() {
        @Override
        public void onAccept() {
            answers.append("accept;");
        }

        @Override
        public void onDecline() {
            answers.append("decline;");
        }
    };

    /**
     * Repeats incrementSaveCount n times on the singleton.
     */
    private void saves(int n) {
        for (int i = 0; i < n; i++) {
            RatingManager.getInstance().incrementSaveCount();
        }
    }

    @Test
    public void promptsAfterTheThirdSaveAndNotAgainSoonAfterRefusal() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingManager.getInstance().init(app);

        saves(2);
        // Two saves are below the threshold, so no dialog is shown and false comes back.
        assertFalse(RatingManager.getInstance().showRatingIfNeeded(activity, callback));
        saves(1);
        // The third save reaches the threshold: true is returned and a dialog is now the latest
        // one.
        assertTrue(RatingManager.getInstance().showRatingIfNeeded(activity, callback));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The cancel button must report exactly one decline and nothing else.
        dialog.findViewById(R.id.fl_rating_cancel).performClick();
        assertEquals("decline;", answers.toString());

        // Refused: five new saves are not enough within three days.
        saves(5);
        // Eight saves in total, but the refusal still holds.
        assertFalse(RatingManager.getInstance().showRatingIfNeeded(activity, callback));
        // A new start of the same version keeps the refusal.
        RatingManager.getInstance().init(app);
        assertFalse(RatingManager.getInstance().showRatingIfNeeded(activity, callback));
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsPrompts() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingManager.getInstance().init(app);
        saves(3);
        // Three saves in a fresh test reach the threshold again.
        assertTrue(RatingManager.getInstance().showRatingIfNeeded(activity, callback));
        // The confirm button must report accept and start a view of the store details page for
        // this app's own package.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_rating_confirm).performClick();

        assertEquals("accept;", answers.toString());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
        saves(3);
        // Once accepted, three more saves bring no new prompt.
        assertFalse(RatingManager.getInstance().showRatingIfNeeded(activity, callback));
    }
}
