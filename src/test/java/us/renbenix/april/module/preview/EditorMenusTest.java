/*
 * Opens the collage editor through EditorFixture, as the app does, and drives each bottom menu
 * from the menu bar. Each case then checks the change on the table's JigsawData, its cells, the
 * watermarks or the on-screen rects. Most cases go through openEditor, which starts the fixture
 * and opens the first layout. The metro case sets a square layout type and opens a chosen layout
 * directly. tearDown resets the bitmap cache and the static LayoutConfig layout type, so a type
 * set in one case does not carry into the next.
 */
package us.renbenix.april.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.module.preview.EditorFixture.tap;
import static us.renbenix.april.module.preview.EditorFixture.waitFor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bitmapcache.BitmapCacheManager;
import app.watermark.BaseMark;
import app.watermark.TextWaterMark;
import previewdata.LayoutConfig;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawColor;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.layout.data.LayoutDataMaker.LayoutType;
import us.renbenix.april.module.view.menu.LayoutMenuLayout;

/**
 * The collage editor's bottom menus (JigsawEditBase.selectMenuItem), each opened from the menu bar
 * of the editor that LayoutActivity opens on a tapped layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorMenusTest {
    private LayoutActivity activity;

    @After
    public void tearDown() {
        BitmapCacheManager.getInstance().reset();
        LayoutConfig.setLayoutType(LayoutType.defaultTemplate());
    }

    @Test
    public void frameSlidersChangeTheTable() throws Exception {
        JigsawTouchTableView table = openEditor(2);
        click(R.id.frame);
        // Both slider views are looked up before the frame menu is shown. They are only dragged
        // once the edge slider is on screen and has a width.
        View inside = activity.findViewById(R.id.inside_seekbar);
        View edge = activity.findViewById(R.id.edge_seekbar);
        waitFor("the frame menu", () -> edge.isShown() && edge.getWidth() > 0);
        // A 100000 px drag overshoots in either direction. The edge rate clamps at 1 and the
        // inside rate at 0.
        drag(edge, 100000);
        assertEquals(1f, table.getJigsawData().getEdgeRate(), 0.001f);
        drag(inside, -100000);
        assertEquals(0f, table.getJigsawData().getInSideRate(), 0.001f);
    }

    @Test
    public void backgroundTextureWithItsOpacity() throws Exception {
        JigsawTouchTableView table = openEditor(2);
        click(R.id.background);
        RecyclerView kinds = activity.findViewById(R.id.menus_bg_icons);
        waitFor("the kinds", () -> kinds.getAdapter() != null);
        // The kinds list puts every solid background colour first. The index equal to the number
        // of colours is therefore the first texture entry.
        int texture = JigsawColor.bgList.values().length;
        tap(kinds, texture);
        JigsawData data = table.getJigsawData();
        assertEquals(JigsawColor.bgTexture.values()[0].getDrawable(), data.getBgTexture());
        // The first tap applies the texture at opacity 128. The second tap on the same entry opens
        // the opacity slider instead of reapplying the texture, and dragging that slider to its
        // end gives 255.
        assertEquals(128, data.getBgTextureOpacity());
        // Again: the opacity slider.
        tap(kinds, texture);
        View slider = activity.findViewById(R.id.seekbar);
        waitFor("the slider", () -> slider != null && slider.isShown() && slider.getWidth() > 0);
        drag(slider, 100000);
        assertEquals(255, data.getBgTextureOpacity());
    }

    @Test
    public void textIsAddedAndEditedWithTheKeyboards() throws Exception {
        JigsawTouchTableView table = openEditor(2);
        click(R.id.text);
        View keyboard = activity.findViewById(R.id.keyboard_style);
        waitFor("the text keyboard", keyboard::isShown);
        // Opening the text menu has already added a TextWaterMark to the table, so the mark exists
        // before any text is typed.
        TextWaterMark mark = textMark(table);
        assertNotNull(mark);

        // A colour from the keyboard's colour tab.
        View colours = keyboard.findViewById(R.id.keyboard_tab_color);
        colours.performClick();
        keyboard.findViewById(R.id.color_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking color_3 has to leave a non-zero colour on the same mark object.
        assertNotEquals(0, mark.getColor());

        // The keyboard tab opens the system keyboard; the confirmed text goes onto the mark.
        keyboard.findViewById(R.id.keyboard_tab_keyboard).performClick();
        // The keyboard tab starts KeyboardActivity through an intent. The case builds that
        // activity from the captured intent, and confirming there writes the text straight onto
        // the editor's mark.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        KeyboardActivity typing = Robolectric.buildActivity(KeyboardActivity.class, intent).setup().get();
        EditText edit = typing.findViewById(R.id.keyboard_base_edit);
        edit.setText("Summer");
        typing.findViewById(R.id.keyboard_confirm).performClick();
        assertEquals("Summer", mark.getText());
    }

    @Test
    public void layoutStripOffersAChoiceForThreePhotos() throws Exception {
        JigsawTouchTableView table = openEditor(3);
        String before = table.getJigsawData().getName();
        click(R.id.layout);
        RecyclerView strip = activity.findViewById(R.id.recycler_view);
        waitFor("the layout strip", () -> strip != null && strip.getAdapter() != null);
        assertTrue(strip.getAdapter().getItemCount() > 1);
        // Another layout of the strip replaces the table's.
        int other = layoutName(strip, 0).equals(before) ? 1 : 0;
        String picked = layoutName(strip, other);
        tap(strip, other);
        // The table's name changes once the picked layout has been applied. It still holds three
        // cells, one per photo.
        waitFor("the picked layout", () -> picked.equals(table.getJigsawData().getName()));
        assertEquals(3, table.getJigsawViewGroupList().size());
    }

    @Test
    public void metroAppliesABlock() throws Exception {
        LayoutConfig.setLayoutType(LayoutType.TEMPLATE_1_1);
        activity = EditorFixture.start(3);
        // The first square three-photo layout that has a template with a block.
        List<JigsawData> layouts = LayoutDataMaker.getInstance().copyLayouts(3, LayoutType.TEMPLATE_1_1);
        int index = 0;
        // The index runs to the first layout whose relative template name is set. It throws if
        // none of the three-photo square layouts has one.
        while (layouts.get(index).getRelativeTemplateName() == null) {
            index++;
        }
        JigsawTouchTableView table = openLayout(3, index);
        View metro = activity.findViewById(R.id.normal_menu).findViewById(R.id.metro);
        assertEquals(View.VISIBLE, metro.getVisibility());
        metro.performClick();
        EditorFixture.idle();
        RecyclerView blocks = activity.findViewById(R.id.recycler_view);
        waitFor("the blocks", () -> blocks != null && blocks.getAdapter() != null && blocks.getAdapter().getItemCount() > 1);
        tap(blocks, 1);
        // The wait lasts until a metro view exists and the table, cast to its animating subclass,
        // has stopped animating. Only then are the cells counted.
        waitFor("the block", () -> metroView(table) != null && !((JigsawAnimationPhotoTableView) table).isAnimating());
        MetroItemData block = (MetroItemData) metroView(table).getJigsawItemData();
        // The block has to bring at least one text or an icon.
        assertTrue(block.getTextDataList().size() + (block.getIconItemData() == null ? 0 : 1) > 0);
        // The three photo cells and the added block make four, both in the views and in the data.
        assertEquals(4, table.getJigsawViewGroupList().size());
        assertEquals(4, table.getJigsawData().getJigsawItemDataList().size());
    }

    @Test
    public void filterStrengthIsDraggedInTheMenuBarAndApplyToAllIsAButtonBesideTheFilters() throws Exception {
        JigsawTouchTableView table = openEditor(2);
        RecyclerView filters = activity.findViewById(R.id.filter_recycler);
        waitFor("the filters", () -> filters != null && filters.isShown() && filters.getAdapter().getItemCount() > 1);
        // Tapping filter 1 applies it to the currently selected photo at the full opacity of 100.
        tap(filters, 1);
        PhotoItemData photo = (PhotoItemData) table.getCurrentJigsawViewGroup().getJigsawItemData();
        assertNotNull(photo.getFilter());
        assertEquals(100, photo.getOpacity());

        // The other photo has no filter, so apply-to-all is offered: a button clear of the table.
        View all = activity.findViewById(R.id.all_filter);
        waitFor("apply to all", all::isShown);
        // The apply-to-all button must not overlap the table, and it must sit wholly above the
        // bottom menu layout.
        Rect button = shownRect(all);
        assertTrue(button + " beside " + shownRect(table), !Rect.intersects(button, shownRect(table))
                && button.bottom <= shownRect(activity.findViewById(R.id.bottom_menu_layout)).top);

        // Again: the strength row, inside the menu bar, takes a drag from the screen.
        tap(filters, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View slider = activity.findViewById(R.id.seekbar);
        Rect row = shownRect(slider);
        assertTrue(row + " in " + shownRect(activity.findViewById(R.id.menu_scroller_viewgroup)),
                shownRect(activity.findViewById(R.id.menu_scroller_viewgroup)).contains(row) && !row.isEmpty());
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The touches go through the decor view at screen coordinates, so the row has to receive
        // them through normal dispatch. The move ends 100 px left of the row's start, which lowers
        // the opacity below 100.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.centerX(), row.centerY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.left - 100, row.centerY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, row.left - 100, row.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("opacity " + photo.getOpacity(), photo.getOpacity() < 100);
    }

    @Test
    public void replaceDoneLeavesTheTableAtItsSizeAndPlace() throws Exception {
        JigsawTouchTableView table = openEditor(2);
        // The table's on-screen rect is taken before the replace panel opens, so it can be
        // compared after confirming.
        Rect before = shownRect(table);
        click(R.id.replace);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // While the panel is open the table shows small, inside the part the panel leaves free.
        Rect free = shownRect(activity.findViewById(R.id.edit_replace_mask));
        Rect small = shownRect(table);
        // While the panel is open, the table is drawn smaller and inside the free area of
        // edit_replace_mask. Confirming the replace brings it back to exactly its earlier rect.
        assertTrue(small + " in " + free, free.contains(small) && small.width() < before.width());

        ((Toolbar) activity.findViewById(R.id.edit_replace_toolbar)).getMenu().performIdentifierAction(R.id.action_replace_confirm, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(before, shownRect(table));
    }

    // ---- the editor as the app opens it ----

    /** The part of the view on the screen, after its and its parents' scale and translation. */
    private static Rect shownRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Starts the flow with that many photos and opens the first layout of the preview.
     */
    private JigsawTouchTableView openEditor(int photos) throws Exception {
        activity = EditorFixture.start(photos);
        return openLayout(photos, 0);
    }

    private JigsawTouchTableView openLayout(int photos, int layout) {
        return EditorFixture.openLayout(activity, photos, layout);
    }

    /**
     * The view must exist. After the click the main looper is idled so the click's posted work
     * runs before any assertion.
     */
    private void click(int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a LineSeekBar by dx pixels (far enough to reach an end). */
    private static void drag(View seekBar, float dx) {
        // The events go straight to the seek bar in its own coordinates. The press is at (10, 5),
        // and the move and release are dx further along the same row.
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String layoutName(RecyclerView strip, int index) {
        // The strip sits two levels below its LayoutMenuLayout, which holds the layout at each
        // index.
        return ((LayoutMenuLayout) strip.getParent().getParent()).getJigsawItem(index).getName();
    }

    /**
     * Returns the first metro view among the table's cells, or null while no block has been
     * applied.
     */
    private static JigsawMetroView metroView(JigsawTouchTableView table) {
        for (JigsawEditableView view : table.getJigsawViewGroupList()) {
            if (view instanceof JigsawMetroView) {
                return (JigsawMetroView) view;
            }
        }
        return null;
    }

    /**
     * Returns the first text mark on the table's watermark view, or null if none has been added.
     * The marks are iterated from a copied list.
     */
    private static TextWaterMark textMark(JigsawTouchTableView table) {
        List<BaseMark> marks = new ArrayList<>(table.getWaterMarkView().getWaterMark().getMarks());
        for (BaseMark mark : marks) {
            if (mark instanceof TextWaterMark) {
                return (TextWaterMark) mark;
            }
        }
        return null;
    }
}
