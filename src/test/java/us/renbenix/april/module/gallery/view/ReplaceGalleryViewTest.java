/*
 * Hosts a ReplaceGalleryView inside a ReplaceLayout over three photos and checks that tapping a
 * photo already in use reports nothing, while tapping a free one reports the current photo
 * together with its replacement. Modification times order the grid newest first: used at 0,
 * current at 1, fresh at 2. setShieldUris receives the list AlbumInfo.getShieldUris builds from
 * the current photo and the photos in use, and setCurrentItem names the photo being replaced.
 * Reports are collected from the layout's ReplaceListener.
 */
package us.renbenix.april.module.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.gallery.view.GalleryFixture.tap;
import static us.renbenix.april.module.gallery.view.GalleryFixture.waitFor;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.AlbumInfo;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.gallery.view.widget.AlbumView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplaceGalleryViewTest {
    /**
     * Held in a field so tearDown can pause and clear it.
     */
    private ReplaceGalleryView gallery;

    @After
    public void tearDown() {
        gallery.onPause();
        gallery.clear();
    }

    @Test
    public void replacingReportsTheOldAndTheNewPhotoAndSkipsUsedOnes() throws Exception {
        Uri used = GalleryFixture.photo("DCIM/Camera/used.png", 50, 50);
        Uri current = GalleryFixture.photo("DCIM/Camera/current.png", 50, 50);
        Uri fresh = GalleryFixture.photo("DCIM/Camera/fresh.png", 50, 50);
        new File(used.getPath()).setLastModified(3_000_000L);
        new File(current.getPath()).setLastModified(2_000_000L);
        new File(fresh.getPath()).setLastModified(1_000_000L);
        AppCompatActivity activity = GalleryFixture.start();

        // As SplicePrepareFragment hosts it, inside ReplaceLayout; the other photos in use are blocked.
        ReplaceLayout layout = new ReplaceLayout(activity);
        // The gallery and its grid are looked up through the layout that contains them.
        gallery = layout.findViewById(R.id.edit_replace_gallery);
        // The pager takes its pages out of the tree when attached: look them up first.
        AlbumView grid = layout.findViewById(R.id.gallery_album);
        // Each onReplace call is recorded as a pair of the original and the replacement uri.
        List<Uri[]> reports = new ArrayList<>();
        layout.setOnReplaceListener(new ReplaceLayout.ReplaceListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onReplace(Uri originalUri, Uri replaceUri, Bitmap image) {
                reports.add(new Uri[]{originalUri, replaceUri});
            }

            @Override
            public void onCancel() {
            }
        });
        // Refresh and page selection happen before the layout is attached by show.
        layout.refresh();
        layout.setCurrentPage(0);
        GalleryFixture.show(activity, layout);
        // used and current are both in use; the blocking list is built with current as the photo
        // being replaced.
        layout.setShieldUris(AlbumInfo.getShieldUris(current, Arrays.asList(used, current)));
        layout.setCurrentItem(AlbumInfo.create(AlbumInfo.TYPE_URI, current));

        // All three photos are listed, the blocked one included.
        waitFor("the album", () -> grid.getAdapter().getItemCount() == 3);
        waitFor("the thumbnails", () -> GalleryFixture.thumbnailCached(used)
                && GalleryFixture.thumbnailCached(fresh));

        // Position 0 is used, so the tap reports nothing.
        tap(grid, 0);
        assertTrue("a used photo is blocked", reports.isEmpty());

        // Position 2 is fresh: one report, from current to fresh.
        tap(grid, 2);
        assertEquals(1, reports.size());
        assertEquals(current, reports.get(0)[0]);
        assertEquals(fresh, reports.get(0)[1]);
    }
}
