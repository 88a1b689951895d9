/*
 * Robolectric tests that run with native graphics, so that real pixels and mapped matrices can be
 * read, take the layout activity into the free editor and check its cells. Each test starts the
 * activity with three photos through EditorFixture, opens a layout by its position in the list,
 * and reads the cells of the editor table. The first test also adds text and presses Done. The
 * bitmap cache is a shared singleton, so it is reset after every test.
 */
package us.renbenix.april.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.preview.EditorFixture.waitFor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bitmapcache.BitmapCacheManager;
import jigsaw.JigsawPaddingAdjuster;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePreviewEditTest {

    @After
    public void tearDown() {
        // Without this reset, photos cached by one test would stay in getUris() and break the next
        // test's URI comparison.
        BitmapCacheManager.getInstance().reset();
    }

    @Test
    public void aTappedTemplateOpensTheEditorWithTheThreePhotos() throws Exception {
        LayoutActivity activity = EditorFixture.start(3);
        EditorFixture.openLayout(activity, 3, 0);
        // The editor counts as open only when the table is visible and the move view is gone.
        // waitFor keeps polling until both are true.
        waitFor("the editor", () -> activity.findViewById(R.id.free_edit_table).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.move_image_view).getVisibility() == View.GONE);
        JigsawEditTableView table = activity.findViewById(R.id.free_edit_table);
        List<JigsawEditableView> cells = table.getJigsawTouchTableView().getJigsawViewGroupList();
        assertEquals(3, cells.size());
        // A set makes the check ignore cell order but stays strict. If two cells showed the same
        // photo, the set would hold two URIs against the cache's three, and the equality would
        // fail.
        Set<Uri> shown = new HashSet<>();
        for (JigsawEditableView cell : cells) {
            // Every cell of this layout must be a photo item, because the cast throws for any
            // other kind.
            JigsawImageItem item = (JigsawImageItem) cell;
            assertNotNull(item.getBitmap());
            shown.add(((PhotoItemData) item.getJigsawItemData()).getUri());
        }
        assertEquals(new HashSet<>(BitmapCacheManager.getInstance().getUris()), shown);
        // Either menu may be on screen, so the test accepts whichever one is up.
        assertTrue(activity.findViewById(R.id.normal_menu).isShown() || activity.findViewById(R.id.focus_menu).isShown());

        // The text item adds a watermark to the table.
        activity.findViewById(R.id.text).performClick();
        EditorFixture.idle();
        assertEquals(1, table.getJigsawTouchTableView().getWaterMarkView().getWaterMark().size());

        // Done captures the table and the host opens the share screen with it.
        ((Toolbar) activity.findViewById(R.id.edit_toolbar)).getMenu().performIdentifierAction(R.id.edit_done, 0);
        EditorFixture.idle();
        assertNotNull(activity.findViewById(R.id.share_photo));
    }

    @Test
    public void eachPhotoCoversItsCellWithItsCentreInTheCellCentre() throws Exception {
        LayoutActivity activity = EditorFixture.start(3);
        EditorFixture.openLayout(activity, 3, 0);

        // The photos (60x40, 70x40, 80x40) are wider than every cell of the first layout, so a
        // photo placed from its top left corner would leave its centre right of the cell's.
        JigsawEditTableView table = activity.findViewById(R.id.free_edit_table);
        for (JigsawEditableView cell : table.getJigsawTouchTableView().getJigsawViewGroupList()) {
            JigsawImageItem item = (JigsawImageItem) cell;
            Bitmap bitmap = item.getBitmap();
            // Mapping the photo's own bounds through the item's current matrix gives the rectangle
            // the photo covers in the cell's coordinates.
            RectF placed = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            item.getCurrentMatrix().mapRect(placed);
            int width = JigsawPaddingAdjuster.getContentWidth(cell);
            int height = JigsawPaddingAdjuster.getContentHeight(cell);
            // A zero content size fails here first, with the rectangle in the message, instead of
            // being judged by the cover check.
            assertFalse(placed + " in " + width + "x" + height, width == 0 || height == 0);
            // Each edge may be off by half a pixel of rounding. For example, a 60x40 photo in a
            // cell 30 wide and 40 tall stays at scale 1, and its left edge must sit at -15 so that
            // its centre lands on 15.
            assertTrue(placed + " covers " + width + "x" + height, placed.left <= 0.5f && placed.top <= 0.5f
                    && placed.right >= width - 0.5f && placed.bottom >= height - 0.5f);
            assertEquals(width / 2f, placed.centerX(), 1f);
            assertEquals(height / 2f, placed.centerY(), 1f);
        }
    }

    @Test
    public void theShapedCellsOfZ44ShowTheirPhotosInsideTheirShapes() throws Exception {
        LayoutActivity activity = EditorFixture.start(3);
        // z44, the third recommended layout, has a rectangle, an ellipse and a triangle cell.
        List<JigsawEditableView> cells = EditorFixture.openLayout(activity, 3, 2).getJigsawViewGroupList();
        for (int i = 0; i < cells.size(); i++) {
            View view = (View) cells.get(i);
            // Each cell is drawn into a bitmap of its own view size, so the pixels include any
            // clipping its shape applies.
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            Bitmap photo = ((JigsawImageItem) cells.get(i)).getBitmap();
            // The photo's centre pixel is the reference. The red and blue of the drawn centre must
            // be within 8 of it, which allows for scaling.
            int colour = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
            int centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            assertEquals(i + " centre", Color.red(colour), Color.red(centre), 8);
            assertEquals(i + " centre", Color.blue(colour), Color.blue(centre), 8);
            // The ellipse and the triangle leave their cells' top left corners out of the photo.
            assertTrue(i + " corner", i == 0 || drawn.getPixel(3, 3) != colour);
        }
    }
}
