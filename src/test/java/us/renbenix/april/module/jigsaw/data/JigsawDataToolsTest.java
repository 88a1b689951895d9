/*
 * Checks two JigsawDataTools operations that the editors rest on. applySpliceRatio stacks splice
 * strips at the height a ratio gives, in units of the width, and falls back to square strips when
 * no bitmaps are present. scaleJigsawData, scaling a layout to pixels, makes neighbouring cells
 * meet exactly even when they are listed out of left-to-right order. ConfigUtils is initialised
 * before each test, as the app start does.
 */
package us.renbenix.april.module.jigsaw.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;

/**
 * The layout rules the editors rest on: a splice ratio stacks the strips at that height, and a
 * layout scaled to pixels closes one-pixel seams between any two cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JigsawDataToolsTest {

    @Before
    public void setUp() {
        util.ConfigUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void spliceRatioStacksStripsOfThatHeight() {
        JigsawData data = new JigsawData();
        data.setJigsawItemDataList(new ArrayList<>(Arrays.asList(
                new SplicePhotoItemData(), new SplicePhotoItemData(), new SplicePhotoItemData())));

        // The same three-strip input is passed to both calls.
        JigsawData fourThree = JigsawDataTools.applySpliceRatio(data, SpliceRatioType.Ratio_4_3);
        JigsawData orig = JigsawDataTools.applySpliceRatio(data, SpliceRatioType.Orig);

        // At 4:3 each strip is 3/4 of the width high, so three strips give 3 × 0.75 = 2.25; the
        // middle strip spans 1/3 to 2/3 of that total.
        assertEquals(2.25f, fourThree.getHeight(), 0.0001f);
        SplicePhotoItemData middle = (SplicePhotoItemData) fourThree.getJigsawItemDataList().get(1);
        assertEquals(0.75f, middle.getItemHeight(), 0f);
        assertEquals(new RectF(0, 1 / 3f, 1, 2 / 3f).top, middle.getRectF().top, 0.0001f);
        assertEquals(2 / 3f, middle.getRectF().bottom, 0.0001f);
        // without bitmaps the original ratio falls back to square strips
        assertEquals(3f, orig.getHeight(), 0.0001f);
    }

    @Test
    public void scalingClosesOnePixelSeamsWhateverTheItemOrder() {
        // At 1000 pixels the left cell ends near 499.6 and the right one starts near 501.2, a gap
        // to close; listing right before left tests order independence.
        IconItemData right = icon(new RectF(0.5012f, 0, 1, 1));
        IconItemData left = icon(new RectF(0, 0, 0.4996f, 1));
        JigsawData data = new JigsawData();
        data.setBgColor(new JigsawData.SolidBgColor(0xffffffff));
        data.setJigsawItemDataList(new ArrayList<>(Arrays.asList(right, left)));

        // Scales to 1000 by 1000 pixels; the last two arguments are null.
        JigsawData scaled = JigsawDataTools.scaleJigsawData(data, 1000, 1000, 1000, 1000, null, null);

        List<JigsawData.JigsawItemData> items = scaled.getJigsawItemDataList();
        // Item 0 is the right cell: its left edge must equal the left cell's right edge exactly.
        assertEquals(items.get(0).getRectF().left, items.get(1).getRectF().right, 0f);
    }

    private static IconItemData icon(RectF rect) {
        IconItemData item = new IconItemData();
        item.setRectF(rect);
        return item;
    }
}
