package us.renbenix.april.module.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.gallery.view.GalleryFixture.tap;
import static us.renbenix.april.module.gallery.view.GalleryFixture.waitFor;

import android.app.Application;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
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
        Uri oldest = GalleryFixture.photo("p1.png", 60, 40);
        Uri middle = GalleryFixture.photo("p2.png", 60, 40);
        Uri newest = GalleryFixture.photo("p3.png", 40, 60);
        new File(oldest.getPath()).setLastModified(1_000_000L);
        new File(middle.getPath()).setLastModified(2_000_000L);
        new File(newest.getPath()).setLastModified(3_000_000L);
        AppCompatActivity activity = GalleryFixture.start();

        // As FreePreviewModule hosts it: set up before it is attached, resumed once attached.
        gallery = new PreviewGalleryView(activity);
        // The pager takes its pages out of the tree when attached: look them up first.
        AlbumView grid = gallery.findViewById(R.id.gallery_album);
        RecyclerView picked = gallery.findViewById(R.id.selected_recycler);
        gallery.initPresenters();
        gallery.setLimitSize(2);
        gallery.refreshSelected();
        GalleryFixture.show(activity, gallery);
        gallery.onResume();

        waitFor("the album", () -> grid.getAdapter().getItemCount() == 3);
        waitFor("the thumbnails", () -> GalleryFixture.thumbnailCached(oldest)
                && GalleryFixture.thumbnailCached(middle) && GalleryFixture.thumbnailCached(newest));
        TextView title = (TextView) ((ViewGroup) gallery.findViewById(R.id.toolbar_title)).getChildAt(0);
        assertEquals("All photos", title.getText().toString());

        // Newest first; picking a third photo past the limit of 2 drops the oldest pick.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        BitmapCacheManager library = BitmapCacheManager.getInstance();
        assertEquals(Arrays.asList(middle, oldest), library.getUris());
        CountTextView count = gallery.findViewById(R.id.toolbar_count);
        assertEquals(2, count.getCurrentCount());

        // A second tap unpicks.
        tap(grid, 2);
        assertEquals(Collections.singletonList(middle), library.getUris());
        assertEquals(1, count.getCurrentCount());

        // The picked page shows the picks and a trailing delete tile, which clears them.
        count.performClick();
        // One pick and the delete tile.
        waitFor("the picked page", () -> picked.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, picked.getAdapter().getItemCount());
        tap(picked, 1);
        assertTrue(library.getUris().isEmpty());
        assertEquals(0, count.getCurrentCount());
    }
}
