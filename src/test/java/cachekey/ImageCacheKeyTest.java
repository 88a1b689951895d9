/*
 * Checks the rules of ImageCacheKey equality. A file path and its file URI give equal keys with
 * equal hashes, and so do a content URI string and its parsed Uri. The same path with different
 * LoadOptions gives a different key.
 */
package cachekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.image.LoadOptions;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheKeyTest {

    // The gallery caches a thumbnail under the photo's uri and looks it up by the photo's path.
    @Test
    public void pathAndItsFileUriGiveOneKey() {
        LoadOptions small = new LoadOptions(256, 256);
        // The space and # appear as %20 and %23 in the file URI's string. So keys from the raw
        // path and from the URI string would differ if compared as plain text.
        String path = "/storage/emulated/0/DCIM/Camera/a b#1.jpg";
        ImageCacheKey byUri = new ImageCacheKey(Uri.fromFile(new File(path)), small);
        ImageCacheKey byPath = new ImageCacheKey(path, small);

        assertEquals(byUri, byPath);
        assertEquals(byUri.hashCode(), byPath.hashCode());
        String content = "content://media/external/images/media/3";
        assertEquals(new ImageCacheKey(Uri.parse(content), small), new ImageCacheKey(content, small));
        // The LoadOptions size takes part in equality: 256x256 and 512x512 keys for one path
        // differ.
        assertNotEquals(byPath, new ImageCacheKey(path, new LoadOptions(512, 512)));
    }
}
