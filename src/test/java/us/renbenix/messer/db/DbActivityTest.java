/*
 * Builds a small SQLite file holding two tables and one index, then starts DbActivity with the
 * file's path in the "readPath" extra and reads what its RecyclerViews show. The activity lists
 * table names; tapping one adds a layer to the content view with the table's title and a grid of
 * its cells, and back removes that layer. tap() and texts() walk only the list's child views, so
 * they see only rows that are laid out, which the few rows here all are. The tests run under a
 * plain Application.
 */
package us.renbenix.messer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.messer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbActivityTest {
    private ActivityController<DbActivity> controller;
    private DbActivity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        File dbFile = new File(context.getFilesDir(), "test.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE photo (id INTEGER, name TEXT)");
        // One table with rows and one without cover both grids, and the index checks that only
        // tables are listed.
        db.execSQL("INSERT INTO photo VALUES (1, 'sea'), (2, 'hill')");
        db.execSQL("CREATE TABLE empty_table (a TEXT, b TEXT)");
        db.execSQL("CREATE INDEX photo_by_name ON photo (name)");
        db.close();
        Intent intent = new Intent(context, DbActivity.class).putExtra("readPath", dbFile.getAbsolutePath());
        controller = Robolectric.buildActivity(DbActivity.class, intent).setup();
        activity = controller.get();
        // idle() lets the table list load and lay out before the tests read its children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTablesAndShowsRowsOfTappedTable() {
        List<String> names = texts(R.id.recyclerview);
        assertEquals(true, names.contains("photo"));
        assertEquals(true, names.contains("empty_table"));

        tap("photo");
        assertEquals("photo", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        List<String> cells = texts(R.id.recyclerview);
        // Cells run row by row: the column names come first, then each row's values, every text
        // with two leading spaces.
        assertEquals(List.of("  id", "  name", "  1", "  sea", "  2", "  hill"), cells);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back the table layer is gone, and with it its title view.
        assertNull(activity.findViewById(R.id.title));
    }

    @Test
    public void indexesAreNotListed() {
        assertEquals(false, texts(R.id.recyclerview).contains("photo_by_name"));
    }

    @Test
    public void turningTheScreenOverAnOpenTableShowsTheTablesAgain() {
        tap("photo");
        // recreate() does what a rotation does; a single child in content means the open table was
        // not brought back, only the list of tables.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content)).getChildCount());
        assertEquals(true, texts(R.id.recyclerview).contains("photo"));
    }

    @Test
    public void emptyTableShowsAnEmptyGrid() {
        tap("empty_table");
        assertEquals("empty_table", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // An empty table shows no cells at all, not even its column names.
        assertEquals(0, texts(R.id.recyclerview).size());
    }

    private void tap(String tableName) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A list child's tag holds its table name; every matching child is clicked, then
            // idle() commits the resulting fragment transaction.
            if (tableName.equals(child.getTag())) {
                child.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the cells of the top-most list (the last fragment added to the container). */
    private List<String> texts(int id) {
        ViewGroup content = activity.findViewById(R.id.content);
        RecyclerView list = content.getChildAt(content.getChildCount() - 1).findViewById(id);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must be a TextView, or the cast fails.
            result.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return result;
    }
}
