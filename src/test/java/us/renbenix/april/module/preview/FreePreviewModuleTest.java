/*
 * Robolectric tests of the preview screen. They pick photos from the album grid, wait for the live
 * adapter to list the layouts that fit the picks, check the thumbnail loading, and check switching
 * the ratio. A second test checks that every layout type offers layouts for one to nine photos.
 * The ratio choice is held statically in LayoutConfig, so tearDown puts the default back and also
 * resets the shared bitmap cache.
 */
package us.renbenix.april.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.preview.EditorFixture.tap;
import static us.renbenix.april.module.preview.EditorFixture.waitFor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.BitmapCacheManager;
import preview.adapter.PreviewLiveAdapter;
import previewdata.LayoutConfig;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.layout.data.LayoutDataMaker.LayoutType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePreviewModuleTest {

    @After
    public void tearDown() {
        BitmapCacheManager.getInstance().reset();
        LayoutConfig.setLayoutType(LayoutType.defaultTemplate());
    }

    @Test
    public void listsTheLayoutsForThreeAndForFivePickedPhotos() throws Exception {
        LayoutActivity activity = EditorFixture.start(5);
        RecyclerView grid = activity.findViewById(R.id.gallery_album);
        RecyclerView live = activity.findViewById(R.id.preview_recycler_live);
        PreviewLiveAdapter adapter = (PreviewLiveAdapter) live.getAdapter();
        // The empty view shows before any photo is picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_empty).getVisibility());

        // The album loads asynchronously, so the test waits until all five photos are in the grid
        // before tapping.
        waitFor("the album", () -> grid.getAdapter().getItemCount() == 5);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        waitFor("the layouts", () -> adapter.getItemCount() > 0);
        // The recommended layouts with three photo cells, each filled with the three picks.
        assertEquals(List.of("z25", "z24", "z44"), names(adapter));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The comparison is between lists, so each layout must hold the picked URIs in the
            // cache's order.
            assertEquals(BitmapCacheManager.getInstance().getUris(), photos(adapter.getData(i)));
        }
        // The thumbnails get their photos off the main thread.
        ImageView icon = live.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview_live_icon);
        // A sample that is not white, taken at a quarter of the width and half the height, shows
        // that photo content has been drawn into the first icon.
        waitFor("the thumbnail", () -> {
            Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2) != Color.WHITE;
        });

        tap(grid, 3);
        tap(grid, 4);
        // A count above zero alone would also match the old three-photo list, so the wait also
        // needs the first layout to hold five photos.
        waitFor("the layouts for five", () -> adapter.getItemCount() > 0 && photos(adapter.getData(0)).size() == 5);
        assertEquals(List.of("z230", "z243", "z11"), names(adapter));

        // Another ratio: the square layouts for five photos.
        activity.findViewById(R.id.preview_indicator_1_1).performClick();
        // The switch is finished once the first layout is 1 by 1 and z243 has left the list.
        waitFor("the square layouts", () -> adapter.getData(0).getWidth() == 1 && adapter.getData(0).getHeight() == 1
                && !names(adapter).contains("z243"));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertEquals(5, photos(adapter.getData(i)).size());
        }
    }

    @Test
    public void everyRatioHasLayoutsForOneToNinePhotos() throws Exception {
        // The fixture is started with no photos and is used only for its setup before the layout
        // maker is queried.
        EditorFixture.start(0);
        LayoutDataMaker maker = LayoutDataMaker.getInstance();
        for (LayoutType type : LayoutType.values()) {
            for (int count = 1; count <= 9; count++) {
                boolean found = false;
                for (JigsawData layout : maker.copyLayouts(count, type)) {
                    // The flag is OR-ed over all layouts, so one layout with exactly count photo
                    // cells is enough for a ratio and count to pass.
                    found |= photos(layout).size() == count;
                }
                assertTrue(type + " " + count, found);
            }
        }
    }

    private static List<String> names(PreviewLiveAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getData(i).getName());
        }
        return names;
    }

    /**
     * Only photo items are collected, and other item kinds are skipped. The URIs keep the order of
     * the layout's item list.
     */
    private static List<android.net.Uri> photos(JigsawData layout) {
        List<android.net.Uri> uris = new ArrayList<>();
        for (JigsawData.JigsawItemData item : layout.getJigsawItemDataList()) {
            if (item instanceof PhotoItemData) {
                uris.add(((PhotoItemData) item).getUri());
            }
        }
        return uris;
    }
}
