/*
 * Checks two AlbumInfo rules under Robolectric. First, an entry built from a file path and one
 * built from that entry's Uri compare equal, hash alike and give back the same path, so list
 * lookups that rely on equals find the photo. Second, the shield list for a Uri keeps every other
 * Uri in order, drops every copy of that Uri, and is empty for a null list.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumInfoTest {
    private static final String PATH = "/storage/emulated/0/DCIM/Camera/a.jpg";

    // The replace gallery finds the photo being replaced among the album's photos by equality.
    @Test
    public void aPhotoCreatedFromItsUriEqualsTheAlbumsPhoto() {
        AlbumInfo inAlbum = AlbumInfo.fromPath(PATH);
        AlbumInfo probe = AlbumInfo.create(AlbumInfo.TYPE_URI, inAlbum.getUri());

        assertEquals(inAlbum, probe);
        assertEquals(inAlbum.hashCode(), probe.hashCode());
        assertEquals(PATH, probe.getPath());
        // indexOf uses equals, so a result of 1 shows the probe matches the second element and not
        // the first.
        assertEquals(1, Arrays.asList(AlbumInfo.fromPath("/x/b.jpg"), inAlbum).indexOf(probe));
        assertNotEquals(inAlbum, AlbumInfo.fromPath("/storage/emulated/0/DCIM/Camera/b.jpg"));
    }

    @Test
    public void shieldedPhotosAreAllButTheReplacedOne() {
        Uri a = Uri.parse("file:///a.jpg");
        Uri b = Uri.parse("file:///b.jpg");
        Uri c = Uri.parse("file:///c.jpg");

        assertEquals(Arrays.asList(b, c), AlbumInfo.filterShieldUris(a, Arrays.asList(a, b, a, c)));
        assertEquals(Collections.emptyList(), AlbumInfo.getShieldUris(a, null));
    }
}
