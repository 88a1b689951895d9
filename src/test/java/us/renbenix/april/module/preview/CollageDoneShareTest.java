/*
 * Opens the collage editor on two photos and presses the toolbar's done action, which switches to
 * the share screen. It then waits for the saved panel and checks that the file recorded by
 * ShareRecordManager exists. tearDown resets the bitmap cache and clears the share record, so the
 * saved path does not carry into another case.
 */
package us.renbenix.april.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.preview.EditorFixture.waitFor;

import android.app.Application;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.bitmapcache.BitmapCacheManager;
import rating.RatingManager;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.share.ShareRecordManager;

/** Done in the collage editor opens the share screen, which saves the collage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageDoneShareTest {

    @After
    public void tearDown() {
        BitmapCacheManager.getInstance().reset();
        ShareRecordManager.getInstance().setRecord(null);
    }

    @Test
    public void doneInTheCollageEditorSavesThePicture() throws Exception {
        LayoutActivity activity = EditorFixture.start(2);
        // The app's start (StartupHelper) sets up the rating counter.
        RatingManager.getInstance().init(activity.getApplicationContext());
        EditorFixture.openLayout(activity, 2, 0);
        // The editor counts as ready once move_image_view has been set to GONE. The done action is
        // pressed only after that.
        waitFor("the editor", () -> activity.findViewById(R.id.move_image_view).getVisibility() == View.GONE);

        Toolbar toolbar = activity.findViewById(R.id.edit_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.edit_done, 0);

        waitFor("the saved panel", () -> {
            View saved = activity.findViewById(R.id.share_saved);
            return saved != null && saved.getVisibility() == View.VISIBLE;
        });
        // Passes only if the save has written a real file at the path stored in the share record.
        assertTrue(new File(ShareRecordManager.getInstance().getRecord().path).isFile());
    }
}
