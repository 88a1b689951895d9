/*
 * Runs a PreviewGalleryView over four photos, three in DCIM/Camera and one in Pictures/Trip, with
 * a limit of two picks. Modification times fix the order newest first, so "All photos" lists
 * newest, middle, oldest, then trip. The test picks past the limit, unpicks, clears all picks from
 * the picked page and switches album through the title, checking BitmapCacheManager's pick list
 * and the toolbar count at each step. tearDown pauses and clears the gallery and resets the shared
 * pick list.
 */
package us.renbenix.april.module.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.gallery.view.GalleryFixture.tap;
import static us.renbenix.april.module.gallery.view.GalleryFixture.waitFor;

import android.app.Application;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.bitmapcache.BitmapCacheManager;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.widget.AlbumView;
import us.renbenix.april.module.gallery.view.widget.CountTextView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewGalleryViewTest {
    private PreviewGalleryView gallery;

    @After
    public void tearDown() {
        gallery.onPause();
        gallery.clear();
        BitmapCacheManager.getInstance().reset();
    }

    @Test
    public void picksAndUnpicksPhotosOfTheFolderUpToTheLimit() throws Exception {
        // Times 1,000,000, 2,000,000 and 3,000,000 for the camera photos and 500,000 for the trip
        // photo give the grid order newest, middle, oldest, trip.
        Uri oldest = GalleryFixture.photo("DCIM/Camera/p1.png", 60, 40);
        Uri middle = GalleryFixture.photo("DCIM/Camera/p2.png", 60, 40);
        Uri newest = GalleryFixture.photo("DCIM/Camera/p3.png", 40, 60);
        new File(oldest.getPath()).setLastModified(1_000_000L);
        new File(middle.getPath()).setLastModified(2_000_000L);
        new File(newest.getPath()).setLastModified(3_000_000L);
        Uri trip = GalleryFixture.photo("Pictures/Trip/t1.png", 50, 50);
        new File(trip.getPath()).setLastModified(500_000L);
        AppCompatActivity activity = GalleryFixture.start();

        // As FreePreviewModule hosts it: set up before it is attached, resumed once attached.
        gallery = new PreviewGalleryView(activity);
        // The pager takes its pages out of the tree when attached: look them up first.
        AlbumView grid = gallery.findViewById(R.id.gallery_album);
        RecyclerView picked = gallery.findViewById(R.id.selected_recycler);
        RecyclerView albums = gallery.findViewById(R.id.gallery_set);
        // Presenters, the limit of 2 and the selection are set before attaching; onResume only
        // after show.
        gallery.initPresenters();
        gallery.setLimitSize(2);
        gallery.refreshSelected();
        GalleryFixture.show(activity, gallery);
        gallery.onResume();

        // Four cells: three camera photos plus the trip photo in "All photos".
        waitFor("the album", () -> grid.getAdapter().getItemCount() == 4);
        waitFor("the thumbnails", () -> GalleryFixture.thumbnailCached(oldest)
                && GalleryFixture.thumbnailCached(middle) && GalleryFixture.thumbnailCached(newest));
        // The title text is the first child of the toolbar_title group.
        TextView title = (TextView) ((ViewGroup) gallery.findViewById(R.id.toolbar_title)).getChildAt(0);
        assertEquals("All photos", title.getText().toString());

        // Newest first; picking a third photo past the limit of 2 drops the oldest pick.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        BitmapCacheManager library = BitmapCacheManager.getInstance();
        assertEquals(Arrays.asList(middle, oldest), library.getUris());
        CountTextView count = gallery.findViewById(R.id.toolbar_count);
        // The toolbar count follows the number of picks.
        assertEquals(2, count.getCurrentCount());
        // Each pick loads its large bitmap for the editors.
        waitFor("the large bitmaps", () -> library.getLargeFromRepo(middle) != null
                && library.getLargeFromRepo(oldest) != null);

        // A second tap unpicks.
        tap(grid, 2);
        // Position 2 is oldest, already picked, so the second tap removes it.
        assertEquals(Collections.singletonList(middle), library.getUris());
        assertEquals(1, count.getCurrentCount());

        // The picked page shows the picks and a trailing delete tile, which clears them.
        count.performClick();
        // One pick and the delete tile.
        waitFor("the picked page", () -> picked.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, picked.getAdapter().getItemCount());
        tap(picked, 1);
        // The delete tile clears every pick and the count drops to 0.
        assertTrue(library.getUris().isEmpty());
        assertEquals(0, count.getCurrentCount());

        // The title opens the albums, the folders newest first; picking one shows its photos.
        gallery.findViewById(R.id.toolbar_title).performClick();
        assertEquals(View.VISIBLE, albums.getVisibility());
        waitFor("the albums", () -> albums.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Position 1 is Trip; choosing it reloads the grid with its single photo, sets the title
        // to "Trip" and hides the album list.
        tap(albums, 1);
        waitFor("the trip album", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Trip", title.getText().toString());
        assertEquals(View.INVISIBLE, albums.getVisibility());
    }
}
