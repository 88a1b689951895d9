/*
 * Builds a collage model out of items of several kinds, clones it, and checks that each copy
 * matches its source in class, id and state while holding a RectF of its own. A second case fills
 * the photo cells of a model with picked uris through LayoutDataMaker.replacePhotoUris. Both cases
 * prepare their items through the shared item helper, which gives every item a fresh rect and a
 * left border before it goes into a list.
 */
package us.renbenix.april.module.jigsaw.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

/**
 * The jigsaw item data: a layout's copy keeps each item's type, id and state, on its own rect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JigsawItemDataTest {

    /**
     * The loop compares source and copy by list index, so the copy must keep the order of the
     * source list as well as each item's subclass.
     */
    @Test
    public void cloneKeepsTypeIdAndState() {
        // Each item gets state that only its own subclass carries (a splice height, a font and
        // text, a rotation and shift, text content). Equality of a copy therefore also covers the
        // fields that the subclass adds.
        SplicePhotoItemData splice = item(new SplicePhotoItemData());
        splice.setUri(Uri.parse("content://media/external/images/media/1"));
        splice.setItemHeight(0.75f);
        PosterTextPhotoItemData textPhoto = item(new PosterTextPhotoItemData());
        textPhoto.setFont("/fonts/a.ttf");
        textPhoto.setText("Hi");
        PosterStickerItemData sticker = item(new PosterStickerItemData());
        sticker.setIcon("sticker/dog1/dog1.png");
        sticker.setRotation(30);
        sticker.setTranslateX(0.1f);
        TextItemData text = item(new TextItemData());
        text.setContent("Hello");
        // The list mixes configured items with bare ones such as the poster photo and poster icon.
        // A clone then has to handle items on which only the helper's rect and border were set.
        List<JigsawData.JigsawItemData> items = Arrays.asList(splice, textPhoto, item(new PosterPhotoItemData()),
                item(new PosterIconItemData()), sticker, text);
        JigsawData data = new JigsawData();
        data.setBgColor(new JigsawData.SolidBgColor(Color.WHITE));
        // The model gets a mutable copy of the list. The loop below still reads the original items
        // from items, so each index pairs a source with its clone.
        data.setJigsawItemDataList(new ArrayList<>(items));
        // The shape item stays outside the model and is only cloned directly, near the end.
        ShapeItemData shape = new ShapeItemData();
        shape.setPath("/shape/heart.svg");
        shape.setAngle(45);

        JigsawData copy = data.clone();

        assertEquals(data, copy);
        for (int i = 0; i < items.size(); i++) {
            JigsawData.JigsawItemData source = items.get(i);
            JigsawData.JigsawItemData cloned = copy.getJigsawItemDataList().get(i);
            assertSame(source.getClass(), cloned.getClass());
            assertEquals(source.getId(), cloned.getId());
            assertEquals(source, cloned);
            // The copy is equal to its source yet holds a different RectF instance. Moving a cell
            // of the clone therefore cannot move the source's cell.
            assertNotSame(source.getRectF(), cloned.getRectF());
        }
        // Indexes 0, 1 and 4 are the splice, text-photo and sticker items from the list above. The
        // casts only succeed if clone kept their subclasses.
        assertEquals(0.75f, ((SplicePhotoItemData) copy.getJigsawItemDataList().get(0)).getItemHeight(), 0f);
        assertEquals("Hi", ((PosterTextPhotoItemData) copy.getJigsawItemDataList().get(1)).getText());
        assertEquals(30f, ((PosterStickerItemData) copy.getJigsawItemDataList().get(4)).getRotation(), 0f);
        assertEquals(shape, shape.clone());
        assertSame(ShapeItemData.class, shape.clone().getClass());
    }

    /**
     * Three picked uris go to the three PhotoItemData cells in list order, and the MetroItemData
     * at index 1 is passed over. The second uri therefore lands on the item at index 2, not index
     * 1.
     */
    @Test
    public void photosTakeThePickedUrisInTurnPastOtherItems() {
        Uri a = Uri.parse("content://media/external/images/media/1");
        Uri b = Uri.parse("content://media/external/images/media/2");
        Uri c = Uri.parse("content://media/external/images/media/3");
        PhotoItemData first = item(new PhotoItemData());
        PhotoItemData second = item(new PhotoItemData());
        PhotoItemData third = item(new PhotoItemData());
        JigsawData data = new JigsawData();
        // The order puts a non-photo item between the first and second photo, so uri assignment
        // has to skip by item type rather than by index.
        data.setJigsawItemDataList(new ArrayList<>(Arrays.asList(first, item(new MetroItemData()), second, third)));

        LayoutDataMaker.replacePhotoUris(data, Arrays.asList(a, b, c), false, true, 3);

        assertEquals(Arrays.asList(a, b, c), Arrays.asList(first.getUri(), second.getUri(), third.getUri()));
    }

    /**
     * Every item gets the top-left quarter rect, 0..0.5 on both axes, and a left border. Each call
     * creates a new RectF, so no two items share a rect object, which the assertNotSame check
     * depends on. The generic return type lets callers keep the concrete subclass for their
     * setters.
     */
    private static <T extends JigsawData.JigsawItemData> T item(T item) {
        item.setRectF(new RectF(0, 0, 0.5f, 0.5f));
        item.setLeftBorder(true);
        return item;
    }
}
