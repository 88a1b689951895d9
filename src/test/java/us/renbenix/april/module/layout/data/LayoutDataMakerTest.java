/*
 * Installs the built-in layout database through ResourceInstaller and waits until its progress
 * dialog closes. It then reads layouts back through the LayoutDataMaker singleton. The dialog has
 * to be showing before ResourceTestSupport.startInstall runs, and gone before any copyLayouts
 * call, because the layouts are only readable once the install has finished.
 */
package us.renbenix.april.module.layout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pgsdk.install.ResourceInstaller;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker.LayoutType;
import us.renbenix.resource.ResourceTestSupport;

/**
 * The layout templates: the install copies the built-in pg_layout.db, and ResourceInstaller.install
 * shows its dialog until that copy is done and LayoutDataMaker has loaded the layouts from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutDataMakerTest {

    /**
     * Expected names, rects, ids and borders all come from the installed database. The order of
     * the names is part of the check, so copyLayouts has to return layouts in a stable order.
     */
    @Test
    public void layoutsAreLoadedFromTheInstalledDatabase() throws Exception {
        ResourceTestSupport.init();
        ResourceInstaller.getInstance().install(Robolectric.setupActivity(Activity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog already shows before the copy starts, so the install cannot have finished at
        // this point.
        assertTrue(dialog.isShowing());
        ResourceTestSupport.startInstall();
        ResourceTestSupport.waitFor(() -> !dialog.isShowing());

        LayoutDataMaker maker = LayoutDataMaker.getInstance();
        List<JigsawData> three = maker.copyLayouts(3, LayoutType.TEMPLATE_1_1);
        assertEquals(List.of("z25", "z24", "m145", "g146", "g147"), names(three));
        // The second cell of the first square three-photo layout is the top-right quarter. It is
        // bordered only on its outer top and right sides.
        PhotoItemData right = (PhotoItemData) three.get(0).getJigsawItemDataList().get(1);
        assertEquals(new RectF(0.5f, 0, 1, 0.5f), right.getRectF());
        assertEquals(30002, right.getId());
        assertTrue(right.isTopBorder() && right.isRightBorder());
        assertFalse(right.isLeftBorder() || right.isBottomBorder());
        // The second layout's first cell is a free photo cell with a shape image, so copyLayouts
        // also keeps cell subclasses beyond PhotoItemData.
        assertEquals("shape_0.png", ((FreePhotoItemData) three.get(1).getJigsawItemDataList().get(0)).getShapeName());
        // Portrait frames are in units of its 0.75 width.
        assertEquals(1f, maker.copyLayouts(2, LayoutType.TEMPLATE_3_4).get(0).getJigsawItemDataList().get(0).getRectF().right, 0);
        // The recommended list is asked for with 0 photos and still returns 22 named layouts.
        assertEquals(List.of("z2", "z1", "z25", "z24", "z37", "z269", "z44", "z45", "z89", "z75", "z230", "z243", "z7", "z12",
                "z8", "z29", "z268", "z28", "z14", "z10", "z15", "z11"), names(maker.copyLayouts(0, LayoutType.TEMPLATE_RECOMMENDED)));

        // The layout menu's list for three photos: each cell gets its photo.
        List<Uri> photos = List.of(Uri.parse("file:///a.jpg"), Uri.parse("file:///b.jpg"), Uri.parse("file:///c.jpg"));
        // getRandomLayouts fills each returned layout with the photos in order. The third photo
        // ends up in the third cell of the second layout.
        JigsawData filled = maker.getRandomLayouts(photos, LayoutType.TEMPLATE_1_1, 3).get(1);
        assertEquals(photos.get(2), ((PhotoItemData) filled.getJigsawItemDataList().get(2)).getUri());
    }

    /**
     * Collects layout names in list order, so order-sensitive checks can compare whole lists.
     */
    private static List<String> names(List<JigsawData> layouts) {
        List<String> names = new ArrayList<>();
        for (JigsawData layout : layouts) {
            names.add(layout.getName());
        }
        return names;
    }
}
