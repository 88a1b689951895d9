/*
 * Writes a two-line UTF-8 file and opens LocalFileReadActivity on it through "readPath". It then
 * polls until the text view fills, and checks that the text comes back verbatim, newline included,
 * and that the action bar title is the bare file name.
 */
package us.renbenix.messer.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import us.renbenix.messer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalFileReadActivityTest {

    @Test
    public void showsTheTextOfTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "first line\nsecond line".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(context, LocalFileReadActivity.class).putExtra("readPath", file.getAbsolutePath());
        LocalFileReadActivity activity = Robolectric.buildActivity(LocalFileReadActivity.class, intent).setup().get();

        TextView text = activity.findViewById(R.id.read_text);
        // The file is read on a background thread and shown through the main looper.
        long end = System.currentTimeMillis() + 5000;
        // The loop stops as soon as any text appears, or after 5 s. In that case the assertion
        // below fails on an empty string.
        while (text.getText().length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("first line\nsecond line", text.getText().toString());
        // The title is the name alone, without its folder.
        assertEquals("note.txt", activity.getSupportActionBar().getTitle().toString());
    }
}
