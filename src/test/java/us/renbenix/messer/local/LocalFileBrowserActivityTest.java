/*
 * Drives LocalFileBrowserActivity over a test folder holding one file per handled extension plus
 * an unknown one. The tests tap rows by their visible name, use the parent row and back to move
 * between folders, and read the shown path. They also check which viewer activity each file
 * starts, and with what "readPath".
 */
package us.renbenix.messer.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.messer.R;
import us.renbenix.messer.db.DbActivity;
import us.renbenix.messer.image.ImageBrowserActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalFileBrowserActivityTest {
    private LocalFileBrowserActivity activity;
    private File testDir;

    @Before
    public void setUp() throws Exception {
        // Four empty files: an image, a database and a text file each map to a viewer, and .bin
        // maps to none.
        testDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "testdir");
        testDir.mkdirs();
        for (String name : new String[]{"a.png", "b.db", "c.txt", "d.bin"}) {
            new File(testDir, name).createNewFile();
        }
        activity = Robolectric.buildActivity(LocalFileBrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFoldersGoesUpAndWalksBack() {
        File filesDir = activity.getFilesDir();
        // The first listing is the folder holding filesDir, as the final back steps show; there,
        // the parent row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.last_level_layout).getVisibility());
        tap("files");
        assertEquals(filesDir.getAbsolutePath(), currentPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_level_layout).getVisibility());
        tap("testdir");
        assertEquals(testDir.getAbsolutePath(), currentPath());
        assertTrue(rows().containsAll(List.of("a.png", "b.db", "c.txt", "d.bin")));

        // The parent row moves up one level, and the move is added to the history.
        activity.findViewById(R.id.last_level_layout).performClick();
        assertEquals(filesDir.getAbsolutePath(), currentPath());
        // Back walks the history: the folder shown before the parent row was tapped.
        activity.onBackPressed();
        assertEquals(testDir.getAbsolutePath(), currentPath());
        // The history so far is: start → filesDir → testdir → filesDir. Back goes to testdir, then
        // filesDir, then the start folder, where the parent row is hidden again; one more back
        // finishes.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(filesDir.getParentFile().getAbsolutePath(), currentPath());
        assertEquals(View.GONE, activity.findViewById(R.id.last_level_layout).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensEachKindOfFileInItsViewer() {
        tap("files");
        tap("testdir");
        assertOpens("a.png", ImageBrowserActivity.class);
        assertOpens("b.db", DbActivity.class);
        assertOpens("c.txt", LocalFileReadActivity.class);
        tap("d.bin");
        // An unknown extension starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Checks both the started component's class name and the absolute path passed as "readPath".
     */
    private void assertOpens(String name, Class<?> viewer) {
        tap(name);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), started.getComponent().getClassName());
        assertEquals(new File(testDir, name).getAbsolutePath(), started.getStringExtra("readPath"));
    }

    private String currentPath() {
        return ((TextView) activity.findViewById(R.id.current_path)).getText().toString();
    }

    private List<String> rows() {
        // Idles first so the adapter's rows are laid out before the names are read from each
        // visible child.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.path_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_options_save_path)).getText().toString());
        }
        return names;
    }

    private void tap(String name) {
        int position = rows().indexOf(name);
        ListView list = activity.findViewById(R.id.path_list);
        // The index among visible children is turned into an adapter position by adding the first
        // visible position.
        list.performItemClick(list.getChildAt(position), list.getFirstVisiblePosition() + position, position);
    }
}
