/*
 * Drives the collage edit table as the editor builds it: a JigsawEditTableView inside a
 * RelativeLayout, loaded by createTableView and then setData, and then touched through the
 * window's decor view. Each case builds a two-cell model with twoCells, opens it with open, and
 * reads back layout params, item data or matrices from the JigsawTouchTableView that the edit
 * table returns. settle has to run after each change, because it idles the main looper and lays
 * out the window so that on-screen positions and sizes are real. The cells' bitmaps are put into
 * BitmapCacheManager in setUp, under the two uris that the cells reference.
 */
package us.renbenix.april.module.jigsaw.tableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.UriData;
import app.image.GlideLoader;
import app.watermark.BaseMark;
import keyboard.KeyboardManager;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;
import us.renbenix.april.module.layout.data.BitmapCache;
import us.renbenix.april.module.view.keyboard.ColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.resource.ResourceTestSupport;
import util.ConfigUtils;

/**
 * The rules the collage editor rests on, through the edit table as the editor joins it (a
 * JigsawEditTableView in a RelativeLayout, createTableView + setData, touches on the screen):
 * seam limits, swapping two cells, rotate and mirror of the selected photo, snapping of a
 * watermark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w480dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawTableViewTest {
    /**
     * The width and height in pixels given to the item view maker. The touch coordinates below are
     * worked out from this value: the seam sits at 200 and each cell is 200 wide.
     */
    private static final int SIZE = 400;
    /**
     * The flag is static, so it outlives each test instance, and GlideLoader is initialised only
     * in the first setUp of a run.
     */
    private static boolean glideReady;
    private Activity activity;
    private JigsawEditTableView editTable;
    private final Uri left = Uri.parse("file:///photos/left.jpg");
    private final Uri right = Uri.parse("file:///photos/right.jpg");

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigUtils.init(activity.getApplication());
        BitmapCache.getInstance().configure(false);
        if (!glideReady) {
            GlideLoader.getInstance().init(activity.getApplication());
            glideReady = true;
        }
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        editTable = new JigsawEditTableView(activity);
        root.addView(editTable);
        // The red bitmap is landscape (300×200) and the blue one portrait (200×300). The two
        // cells' photos therefore differ in colour and shape.
        BitmapCacheManager.getInstance().add(new UriData(left, photo(Color.RED, 300, 200)));
        BitmapCacheManager.getInstance().add(new UriData(right, photo(Color.BLUE, 200, 300)));
    }

    /**
     * The seam starts at x = 200. The first drag goes 200 px past the right edge, the second 200
     * px past the left edge. Either way the seam stops short, so the outer cell keeps a width of
     * exactly one line size, and the other cell gets SIZE minus that.
     */
    @Test
    public void draggingTheSeamStopsWhereTheNeighbourKeepsTheLineWidth() {
        JigsawTouchTableView table = open(twoCells(JigsawData.JigsawLayoutType.resizable));
        // The minimum cell width is the layout_scroller_line_size dimension, rounded to whole
        // pixels because layout params are integers.
        int line = Math.round(activity.getResources().getDimension(us.renbenix.april.module.R.dimen.layout_scroller_line_size));
        int[] at = screen(table);

        drag(at[0] + SIZE / 2, at[1] + SIZE / 2, at[0] + SIZE + 200, at[1] + SIZE / 2);
        assertEquals(SIZE - line, lp(table, 0).width);
        // The right cell is placed by its left margin, so the margin has to equal the left cell's
        // width for the two cells to stay flush.
        assertEquals(SIZE - line, lp(table, 1).leftMargin);
        assertEquals(line, lp(table, 1).width);

        // The second drag has to start on the seam's new position, at SIZE - line, because a touch
        // at the old centre would no longer hit it.
        drag(at[0] + SIZE - line, at[1] + SIZE / 2, at[0] - 200, at[1] + SIZE / 2);
        assertEquals(line, lp(table, 0).width);
        assertEquals(line, lp(table, 1).leftMargin);
        assertEquals(SIZE - line, lp(table, 1).width);
    }

    /**
     * The press lands at x = 100 in the left cell and is held past the long-press timeout. It then
     * moves to x = 300 in the right cell and lifts there. The cells keep their rects while their
     * photo uris trade places.
     */
    @Test
    public void longPressAndDragOntoTheOtherCellSwapsTheirPhotos() {
        JigsawTouchTableView table = open(twoCells(JigsawData.JigsawLayoutType.resizable));
        int[] at = screen(table);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 200);
        // Advancing the main looper by the long-press timeout plus 100 ms lets the long-press
        // callback fire before any move arrives. Without it, the moves would read as a plain drag.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(down, MotionEvent.ACTION_MOVE, at[0] + 200, at[1] + 200);
        touch(down, MotionEvent.ACTION_MOVE, at[0] + 300, at[1] + 200);
        touch(down, MotionEvent.ACTION_UP, at[0] + 300, at[1] + 200);
        settle();

        // Only the uris change places. The rect check that follows shows cell 0 still covers the
        // left half.
        assertEquals(right, uri(table, 0));
        assertEquals(left, uri(table, 1));
        assertEquals(new RectF(0, 0, 0.5f, 1), table.getJigsawViewGroupList().get(0).getJigsawItemData().getRectF());
    }

    /**
     * A tap in the left cell selects it. resetTable then turns its photo a quarter turn: the
     * matrix's x-scale becomes 0 and its x-skew non-zero, as in a 90° rotation. clearSelection
     * mirrors it across the cell's vertical centre line, which is 200 wide. The image's mapped
     * origin moves from x to 200 - x, and its y stays unchanged.
     */
    @Test
    public void rotationAndMirrorTurnTheSelectedPhoto() {
        JigsawTouchTableView table = open(twoCells(JigsawData.JigsawLayoutType.resizable));
        int[] at = screen(table);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 200);
        touch(down, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 200);
        settle();
        JigsawImageItem cell = (JigsawImageItem) table.getJigsawViewGroupList().get(0);
        assertTrue(table.isCurrentView(cell.getView()));

        editTable.resetTable();              // the editor's rotation button
        settle();
        float[] v = values(cell.getCurrentMatrix());
        assertEquals(0f, v[Matrix.MSCALE_X], 0.001f);
        assertNotEquals(0f, v[Matrix.MSKEW_X], 0.001f);

        // corner maps the point (0, 0) through the current matrix, so it gives where the image's
        // top-left corner lands inside the cell.
        float[] before = corner(cell.getCurrentMatrix());
        editTable.clearSelection();          // the editor's mirror button
        settle();
        float[] after = corner(cell.getCurrentMatrix());
        assertEquals(SIZE / 2f - before[0], after[0], 0.5f);
        assertEquals(before[1], after[1], 0.5f);
    }

    /**
     * Type 2 with a fixed layout opens the table as a poster, where a watermark snaps to the
     * centre line. The mark starts at 0.375 × 400 = 150 px. Four 10 px moves bring it freely to
     * 190. A 6 px move, which would put it at 196, snaps it onto 200. A further 6 px move would
     * put a free mark at 202, and it stays at 200.
     */
    @Test
    public void aWatermarkDraggedOnAPosterSnapsOntoTheCentreLine() throws Exception {
        ResourceTestSupport.init();
        KeyboardManager keyboards = new KeyboardManager();     // as the editor sets them up
        keyboards.setKeyboards(new FontColorKeyboardView(activity), new FontKeyboardView(activity),
                new ColorKeyboardView(activity), new FontAlignColorKeyboardView(activity));
        // The keyboards are put on the edit table before the poster opens, in the same order the
        // editor uses.
        editTable.setKeyboardView(keyboards);
        JigsawTouchTableView table = open(twoCells(JigsawData.JigsawLayoutType.fixed), 2);   // a poster
        WatermarkTextItemData text = new WatermarkTextItemData();
        text.setText("Hello");
        text.setTextSize(0.07f);
        text.setTextColor(Color.WHITE);
        text.setZoom(1);
        text.setTranslateX(0.375f);          // centred 50 px left of the centre line
        text.setTranslateY(0.1f);
        // The mark's mapped centre is in table coordinates. Adding the table's screen offset turns
        // it into the point where the finger has to land.
        BaseMark mark = table.addWaterMarkItem(text);   // added marks come selected
        settle();
        int[] at = screen(table);
        float x = at[0] + mark.getMappedCenter()[0];
        float y = at[1] + mark.getMappedCenter()[1];
        assertEquals(150f, mark.getMappedCenter()[0], 1f);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        // The moves reuse the down time of the initial press, so the view treats them as one
        // gesture on the selected mark.
        for (int i = 0; i < 4; i++) {        // 10 px steps: free movement up to 190
            touch(down, MotionEvent.ACTION_MOVE, x += 10, y);
        }
        assertEquals(190f, mark.getMappedCenter()[0], 1f);
        touch(down, MotionEvent.ACTION_MOVE, x += 6, y);       // within the snap distance: on the line
        assertEquals(200f, mark.getMappedCenter()[0], 0.5f);
        touch(down, MotionEvent.ACTION_MOVE, x += 6, y);       // a little further: stays on it
        assertEquals(200f, mark.getMappedCenter()[0], 0.5f);
        touch(down, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Opens the model with type 1, which every case except the poster uses.
     */
    private JigsawTouchTableView open(JigsawData data) {
        return open(data, 1);
    }

    /**
     * createTableView has to come before setData. setData builds the cell views at SIZE × SIZE
     * through the default maker, and settle then lays them out before the touch table is returned.
     */
    private JigsawTouchTableView open(JigsawData data, int type) {
        editTable.createTableView(data, type);
        editTable.setData(data, JigsawItemViewMaker.createDefaultMaker(activity, SIZE, SIZE));
        settle();
        return editTable.getJigsawTouchTableView();
    }

    /**
     * The looper is idled both before and after an explicit measure and layout of the decor view
     * at the display's pixel size. Posted work runs first, and then any work the layout pass
     * posted. Without the layout, getLocationOnScreen and the layout params would not reflect the
     * changes.
     */
    private void settle() {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The path is split into ten equal moves, so the touch handling sees a steady series of small
     * steps rather than one jump. Each step is computed from the start point, so rounding does not
     * build up.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 10; i++) {
            touch(down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        }
        touch(down, MotionEvent.ACTION_UP, toX, toY);
        settle();
    }

    /**
     * Events go to the decor view, so they are routed through the whole hierarchy as real touches
     * are. Every event in a gesture shares the downTime of the initial press, and each event is
     * recycled after dispatch.
     */
    private void touch(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static int[] screen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * Cells are sized and placed through margin layout params, so width and leftMargin give their
     * on-screen extent relative to the table.
     */
    private static ViewGroup.MarginLayoutParams lp(JigsawTouchTableView table, int index) {
        return (ViewGroup.MarginLayoutParams) table.getJigsawViewGroupList().get(index).getView().getLayoutParams();
    }

    private static Uri uri(JigsawTouchTableView table, int index) {
        return ((PhotoItemData) table.getJigsawViewGroupList().get(index).getJigsawItemData()).getUri();
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    private static float[] corner(Matrix matrix) {
        float[] p = {0, 0};
        matrix.mapPoints(p);
        return p;
    }

    private static Bitmap photo(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The model is a 1×1 frame split at x = 0.5. The left photo fills the left half and the right
     * photo the right half.
     */
    private JigsawData twoCells(JigsawData.JigsawLayoutType type) {
        JigsawData data = new JigsawData();
        data.setWidth(1);
        data.setHeight(1);
        data.setLayoutType(type);
        data.setBgColor(JigsawData.getDefaultBgColor());
        List<JigsawData.JigsawItemData> items = new ArrayList<>();
        items.add(cell(type, left, new RectF(0, 0, 0.5f, 1), true, false));
        items.add(cell(type, right, new RectF(0.5f, 0, 1, 1), false, true));
        data.setJigsawItemDataList(items);
        return data;
    }

    /**
     * Fixed layouts need PosterPhotoItemData, and other layouts plain PhotoItemData. Top and
     * bottom are always outer borders. Left and right are outer borders only on the outer side of
     * each cell, so the shared seam in the middle has no border on either side.
     */
    private static PhotoItemData cell(JigsawData.JigsawLayoutType type, Uri uri, RectF rect, boolean leftEdge, boolean rightEdge) {
        PhotoItemData item;
        if (type == JigsawData.JigsawLayoutType.fixed) {
            item = new PosterPhotoItemData();
        } else {
            item = new PhotoItemData();
        }
        item.setUri(uri);
        item.setRectF(rect);
        item.setLeftBorder(leftEdge);
        item.setRightBorder(rightEdge);
        item.setTopBorder(true);
        item.setBottomBorder(true);
        return item;
    }
}
