/*
 * Builds a PosterGalleryView limited to one pick over two photos, a 30x90 tall one and a 60x60
 * square one, and checks that tapping the tall photo shows a refusal toast and picks nothing,
 * while the square one is picked into BitmapCacheManager. File modification times fix the grid
 * order, newest first. NATIVE graphics mode gives real bitmap pixel handling for the written PNGs.
 */
package us.renbenix.april.module.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.gallery.view.GalleryFixture.tap;
import static us.renbenix.april.module.gallery.view.GalleryFixture.waitFor;

import android.app.Application;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import app.bitmapcache.BitmapCacheManager;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.widget.AlbumView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterGalleryViewTest {
    /**
     * Held in a field so tearDown can pause and clear it.
     */
    private PosterGalleryView gallery;

    @After
    public void tearDown() {
        // Pauses, clears the gallery, then resets the shared pick list so no pick survives into
        // another test.
        gallery.onPause();
        gallery.clear();
        BitmapCacheManager.getInstance().reset();
    }

    @Test
    public void aPhotoTooLongForACellIsRefused() throws Exception {
        Uri tall = GalleryFixture.photo("DCIM/Camera/tall.png", 30, 90);
        Uri square = GalleryFixture.photo("DCIM/Camera/square.png", 60, 60);
        // The tall photo is newer, so it sits at grid position 0 and the square one at 1.
        new File(tall.getPath()).setLastModified(2_000_000L);
        new File(square.getPath()).setLastModified(1_000_000L);
        AppCompatActivity activity = GalleryFixture.start();

        gallery = new PosterGalleryView(activity);
        // The pager takes its pages out of the tree when attached: look them up first.
        AlbumView grid = gallery.findViewById(R.id.gallery_album);
        // Presenters, limit and selection are set up before the view is attached, and onResume
        // comes only after show.
        gallery.initPresenters();
        gallery.setLimitSize(1);
        gallery.refreshSelected();
        GalleryFixture.show(activity, gallery);
        gallery.onResume();

        // Two cells, one per photo; the thumbnails must load before taps count.
        waitFor("the album", () -> grid.getAdapter().getItemCount() == 2);
        waitFor("the thumbnails", () -> GalleryFixture.thumbnailCached(tall) && GalleryFixture.thumbnailCached(square));

        tap(grid, 0);
        // A 30x90 photo has a 1:3 side ratio and is refused: the toast shows and the pick list
        // stays empty.
        assertEquals("This photo is too long or too wide to fit", ShadowToast.getTextOfLatestToast());
        assertTrue(BitmapCacheManager.getInstance().getUris().isEmpty());

        tap(grid, 1);
        // The square photo at position 1 is accepted as the only pick.
        assertEquals(Collections.singletonList(square), BitmapCacheManager.getInstance().getUris());
    }
}
