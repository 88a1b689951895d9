/*
 * Holds the collage preview's state in final fields, all set by the constructor: the filled
 * layouts, the ratio they belong to, the selected index and the spacing. The list is kept as
 * given, not copied, so any later change its creator makes to it shows here.
 */
package previewdata;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

/**
 * What the collage preview lists show: the layouts filled with the picked photos, of one ratio.
 * In title mode (no photo picked) it holds none.
 */
public class JigsawDataSource {
    private final List<JigsawData> list;
    private final LayoutDataMaker.LayoutType layoutType;
    private final int selectedIndex;
    private final float spacing;

    public JigsawDataSource(List<JigsawData> list, LayoutDataMaker.LayoutType layoutType, int selectedIndex, float spacing) {
        // A null list becomes an empty one, so getCount returns 0 and isTitleMode returns true
        // instead of failing later.
        this.list = list == null ? new ArrayList<JigsawData>() : list;
        this.layoutType = layoutType;
        this.selectedIndex = selectedIndex;
        this.spacing = spacing;
    }

    public int getCount() {
        return list.size();
    }

    public JigsawData get(int index) {
        // Throws IndexOutOfBoundsException outside 0..getCount()-1, and for every index in title
        // mode.
        return list.get(index);
    }

    /**
     * Smallest gap, in pixels, between two items of the live list.
     */
    public float getSpacing() {
        return spacing;
    }

    public LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Index of the layout edited last, or 0.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isTitleMode() {
        // Only the list size decides this, so a null list and an empty list count the same.
        return list.isEmpty();
    }
}
