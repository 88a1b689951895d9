/*
 * Holds the working lists for a jigsaw preview and converts fixed border widths into per-layout
 * rates. updateBordLists derives an original list and a preview list from one input according to
 * the current border state, applyBordRates fills in missing inside and edge rates, and
 * updatePreviewItem replaces a single entry in both lists. toggleBordState only flips the state,
 * so the lists follow a new state only after updateBordLists is called again.
 */
package us.renbenix.april.module.preview.model;

import util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;

public class PreviewState
{
    /**
     * Starts in BORD_IN, so until the first toggle only inside rates get defaults.
     */
    private BordState bordState = BordState.BORD_IN;

    private List<JigsawData> previewList;
    private List<JigsawData> originalList;
    private List<JigsawData> bordList;

    /**
     * Unlike applyBordRates, this fills the 0.1 inside rate whatever the item count, and leaves an
     * existing rate untouched.
     */
    public static void applyDefaultInSideRate(JigsawData jigsawData)
    {
        if (!jigsawData.hasInSideRate())
        {
            jigsawData.setInSideRate(toInSideRate(0.1f, jigsawData));
        }
    }

    private static float getLargeScaleUnitSize(JigsawData jigsawData)
    {
        // Scales the fractional size by 1000 and truncates, so a width of 0.7505 becomes 750
        // before the scale lookup.
        int width = (int) (jigsawData.getWidth() * 1000);
        int height = (int) (jigsawData.getHeight() * 1000);
        float unit = JigsawItemViewMaker.computeLargeScale(width, height);
        // Rates are measured against a fiftieth of the scale: if computeLargeScale returned 100,
        // the unit would be 2 and an edge width of 0.5 would map to a rate of 0.25.
        return unit / 50.0f;
    }

    private static float getSmallScaleUnitSize(JigsawData jigsawData)
    {
        int width = (int) (jigsawData.getWidth() * 1000);
        int height = (int) (jigsawData.getHeight() * 1000);
        float unit = JigsawItemViewMaker.computeSmallScale(width, height);
        return unit / 50.0f;
    }

    /**
     * A null entry counts as zero items, so it never qualifies for an inside rate.
     */
    private static int getItemCount(JigsawData jigsawData)
    {
        if (jigsawData == null)
        {
            return 0;
        }
        return ListUtils.size(jigsawData.getJigsawItemDataList());
    }

    /**
     * Returns ListUtils.copy of the input with defaults filled only where a rate is missing, and a
     * fresh empty list for empty input. BORD_IN sets a 0.1 inside rate on layouts with more than
     * one item; BORD_ALL uses 0.25 for that and adds a 0.5 edge rate to every entry, single-item
     * ones included.
     */
    public List<JigsawData> applyBordRates(List<JigsawData> list, BordState state)
    {
        final int size = ListUtils.size(list);
        if (size <= 0)
        {
            return new ArrayList<JigsawData>();
        }

        List<JigsawData> copy = ListUtils.copy(list);
        for (int i = 0; i < size; i++)
        {
            JigsawData jigsawData = copy.get(i);
            if (state == BordState.BORD_IN && getItemCount(jigsawData) > 1)
            {
                if (!jigsawData.hasInSideRate())
                    jigsawData.setInSideRate(toInSideRate(0.1f, jigsawData));
            }
            else if (state == BordState.BORD_ALL)
            {
                if (!jigsawData.hasInSideRate() && getItemCount(jigsawData) > 1)
                    jigsawData.setInSideRate(toInSideRate(0.25f, jigsawData));
                if (!jigsawData.hasEdgeRate())
                    jigsawData.setEdgeRate(toEdgeRate(0.5f, jigsawData));
            }
        }

        return copy;
    }

    public void updateBordLists(List<JigsawData> newList)
    {
        // In BORD_ALL the original list also carries the defaults; in BORD_IN it is the caller's
        // list object itself, so later set calls on originalList write into that list.
        originalList = bordState == BordState.BORD_ALL ? applyBordRates(newList, BordState.BORD_ALL) : newList;
        previewList = applyBordRates(newList, bordState);
    }

    public void toggleBordState()
    {
        bordState = bordState == BordState.BORD_ALL ? BordState.BORD_IN : BordState.BORD_ALL;
    }

    /**
     * Only indices below the original list's size are accepted; the original stores the passed
     * object as is, while the preview gets a clone with the default inside rate.
     */
    public void updatePreviewItem(int index, JigsawData jigsawData)
    {
        if (index < ListUtils.size(originalList))
        {
            originalList.set(index, jigsawData);
            JigsawData copy = jigsawData.clone();
            applyDefaultInSideRate(copy);
            previewList.set(index, copy);
        }
    }

    public static float toEdgeRate(float edgeRate, JigsawData jigsawData)
    {
        float unitSize = getLargeScaleUnitSize(jigsawData);
        return edgeRate / unitSize;
    }

    /**
     * Same conversion as toEdgeRate but against the small scale: if computeSmallScale returned
     * 100, 0.1 would become 0.1 / 2 = 0.05.
     */
    public static float toInSideRate(float inSideRate, JigsawData jigsawData)
    {
        float unitSize = getSmallScaleUnitSize(jigsawData);
        return inSideRate / unitSize;
    }

    public List<JigsawData> getPreviewList()
    {
        return previewList;
    }

    public List<JigsawData> getOriginalList()
    {
        return originalList;
    }

    /**
     * Applies the same rule as the original list in updateBordLists, but to a separate list.
     */
    public void updateBordList(List<JigsawData> list)
    {
        bordList = bordState == BordState.BORD_ALL ? applyBordRates(list, BordState.BORD_ALL) : list;
    }

    /**
     * Holder pairing a jigsaw with its position and its selected and changed flags; it has no
     * behaviour of its own.
     */
    public static class PreviewItem
    {
        public JigsawData data;
        public int index;
        public boolean selected;
        public boolean changed;
    }

    public enum BordState
    {
        BORD_IN, BORD_ALL
    }
}
