/*
 * Builds collage layout templates from the local database pg_layout.db through xUtils and keeps
 * three in-memory indexes: a photo-count-and-ratio key, the name and the id. load must run first.
 * It reads the templates for each of the five fixed aspect ratios, then the recommended set named
 * in templateNames, then orders that set. The public getters work on clones of the stored layouts,
 * fill their photo slots with the given URIs in turn and can drop a metro item into one slot.
 * computeRect turns each item's stored frame into a rectangle normalized to the layout and flags
 * which canvas edges it touches.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import util.ListUtils;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawData.JigsawItemData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import log.Logger;

public class LayoutDataMaker {
    /**
     * Keys are the photo count followed by the type name, such as "3TEMPLATE_4_3", or just
     * "TEMPLATE_RECOMMENDED" for the recommended list.
     */
    private Map<String, List<JigsawData>> layoutsByType = new HashMap<>();
    /**
     * Later loads overwrite an earlier entry with the same name or id, so after load these point
     * at the recommended objects where a layout appears in both.
     */
    private Map<String, JigsawData> layoutsByName = new HashMap<>();
    private Map<Integer, JigsawData> layoutsById = new HashMap<>();

    /**
     * Both the filter for loadRecommended's query and the display order used by sortRecommended.
     */
    private static final String[] templateNames = new String[]{
            "z2","z1","z25","z24","z37","z269","z44","z45","z89","z75","z230","z243","z7","z12","z8","z29","z268","z28","z14","z10","z15","z11"
    };

    private static LayoutDataMaker instance = new LayoutDataMaker();
    /**
     * Same names as templateNames, held as a list so sortRecommended can use indexOf.
     */
    private List<String> orderNames = new ArrayList<>();

    private LayoutDataMaker() {
        for (String name : templateNames) {
            orderNames.add(name);
        }
    }

    /**
     * Reads one ratio's layouts in PhotoCount order and groups consecutive records by their actual
     * item count, storing a group when the count changes. Trace for records A, B, C, D with 1, 1,
     * 2 and 3 items: the switch to C adds [A, B] to fewPhotoLayouts. The switch to D adds C,
     * stores "1"=[A, B, C] and "2"=[C]. The end stores "9"=[D], so the last group is reachable
     * only under "9", never under its own count. Records with zero items that come first are never
     * stored under any key.
     */
    private void loadTemplates(float ratioWidth, float ratioHeight, DbManager db, LayoutType type) {
        // String.valueOf(1f) gives "1.0", so a ratio of 1 is written as "1" for the text column
        // comparison, while 0.75f gives "0.75".
        String width = ratioWidth == 1 ? "1" : String.valueOf(ratioWidth);
        String height = ratioHeight == 1 ? "1" : String.valueOf(ratioHeight);
        WhereBuilder whereBuilder = WhereBuilder.b("width", "=", width).and("height", "=", height).and("GroupName", "=", null);

        List<JigsawData> fewPhotoLayouts = new ArrayList<>();

        try {
            List<LayoutRecord> records = db.selector(LayoutRecord.class).where(whereBuilder).orderBy("PhotoCount").findAll();
            if (records != null) {
                int currentPhotoCount = 0;
                List<JigsawData> currentDatas = new ArrayList<>();
                for (LayoutRecord record : records) {
                    JigsawData jigsawData = new JigsawData();
                    jigsawData.setWidth(Float.parseFloat(record.getWidth()));
                    jigsawData.setHeight(Float.parseFloat(record.getHeight()));
                    jigsawData.setBgColor(JigsawData.getDefaultBgColor());
                    jigsawData.setId(record.getId());
                    jigsawData.setRelativeTemplateName(record.getRelativeTemplateName());
                    jigsawData.setName(record.getName());
                    // A null column leaves the JigsawData's own default type; valueOf throws
                    // IllegalArgumentException for text that names no constant.
                    if (record.getLayoutType() != null) {
                        jigsawData.setLayoutType(JigsawData.JigsawLayoutType.valueOf(record.getLayoutType()));
                    }
                    layoutsByName.put(jigsawData.getName(), jigsawData);
                    layoutsById.put(jigsawData.getId(), jigsawData);

                    WhereBuilder condition = WhereBuilder.b("parentId", "=", record.getId());
                    // The position of each item in this result becomes its item number in the
                    // combined id.
                    List<LayoutItem> items = db.selector(LayoutItem.class).where(condition).findAll();
                    if (items.size() != currentPhotoCount) {
                        // layouts with one and two photos are stored together under "1"
                        if (currentPhotoCount != 0 && currentPhotoCount != 1) {
                            if (currentPhotoCount == 2) {
                                fewPhotoLayouts.addAll(currentDatas);
                                layoutsByType.put("1" + type.name(), fewPhotoLayouts);
                            }
                            // A two-photo group ends up both inside the "1" list and under "2".
                            layoutsByType.put(currentPhotoCount + type.name(), currentDatas);
                        }
                        if (currentPhotoCount == 1) {
                            fewPhotoLayouts.addAll(currentDatas);
                        }
                        currentPhotoCount = items.size();
                        currentDatas = new ArrayList<>();
                    }
                    currentDatas.add(jigsawData);

                    List<JigsawItemData> jigsawItemDataList = new ArrayList<>();
                    jigsawData.setJigsawItemDataList(jigsawItemDataList);

                    for (int i = 0; i < items.size(); i++) {
                        LayoutItem item = items.get(i);
                        PhotoItemData photoData;
                        // Free layouts take shape_0.png for every slot, apectresizable ones take
                        // the item's WithShape name, and all others get a plain PhotoItemData.
                        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.free) {
                            FreePhotoItemData itemData = new FreePhotoItemData();
                            itemData.setShapeName("shape_0.png");
                            photoData = itemData;
                        } else if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable) {
                            FreePhotoItemData itemData = new FreePhotoItemData();
                            itemData.setShapeName(item.getWithShape());
                            photoData = itemData;
                        } else {
                            photoData = new PhotoItemData();
                        }
                        // Layout 12, slot index 2 gives item number 3 and id 120003.
                        photoData.setId(combineIds(jigsawData.getId(), i + 1));
                        RectF rect = new RectF();
                        photoData.setRectF(rect);
                        computeRect(rect, photoData, jigsawData.getWidth(), jigsawData.getHeight(), item.getFrame());
                        jigsawItemDataList.add(photoData);
                    }
                }
                // the last group is stored under "9"
                layoutsByType.put("9" + type.name(), currentDatas);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts every record whose name is in templateNames, regardless of ratio, in the same way
     * as loadTemplates. All of them go into one list stored under TEMPLATE_RECOMMENDED, in query
     * order until sortRecommended runs.
     */
    private void loadRecommended(DbManager db) {
        WhereBuilder whereBuilder = WhereBuilder.b("name", "in", templateNames);
        List<JigsawData> currentDatas = new ArrayList<>();
        try {
            List<LayoutRecord> records = db.selector(LayoutRecord.class).where(whereBuilder).findAll();
            if (records != null) {
                for (LayoutRecord record : records) {
                    JigsawData jigsawData = new JigsawData();
                    jigsawData.setWidth(Float.parseFloat(record.getWidth()));
                    jigsawData.setHeight(Float.parseFloat(record.getHeight()));
                    jigsawData.setBgColor(JigsawData.getDefaultBgColor());
                    jigsawData.setId(record.getId());
                    jigsawData.setRelativeTemplateName(record.getRelativeTemplateName());
                    jigsawData.setName(record.getName());
                    if (record.getLayoutType() != null) {
                        jigsawData.setLayoutType(JigsawData.JigsawLayoutType.valueOf(record.getLayoutType()));
                    }
                    currentDatas.add(jigsawData);

                    // Runs after loadTemplates, so any name or id loaded there now maps to this
                    // new object instead.
                    layoutsByName.put(jigsawData.getName(), jigsawData);
                    layoutsById.put(jigsawData.getId(), jigsawData);

                    WhereBuilder condition = WhereBuilder.b("parentId", "=", record.getId());
                    List<LayoutItem> items = db.selector(LayoutItem.class).where(condition).findAll();

                    List<JigsawItemData> jigsawItemDataList = new ArrayList<>();
                    jigsawData.setJigsawItemDataList(jigsawItemDataList);

                    for (int i = 0; i < items.size(); i++) {
                        LayoutItem item = items.get(i);
                        PhotoItemData photoData;
                        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.free) {
                            FreePhotoItemData itemData = new FreePhotoItemData();
                            itemData.setShapeName("shape_0.png");
                            photoData = itemData;
                        } else if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable) {
                            FreePhotoItemData itemData = new FreePhotoItemData();
                            itemData.setShapeName(item.getWithShape());
                            photoData = itemData;
                        } else {
                            photoData = new PhotoItemData();
                        }
                        photoData.setId(combineIds(jigsawData.getId(), i + 1));
                        RectF rect = new RectF();
                        photoData.setRectF(rect);
                        computeRect(rect, photoData, jigsawData.getWidth(), jigsawData.getHeight(), item.getFrame());
                        jigsawItemDataList.add(photoData);
                    }
                }
                layoutsByType.put(LayoutType.TEMPLATE_RECOMMENDED.name(), currentDatas);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact float comparison: (0.75f, 1) gives TEMPLATE_3_4 and (1, 0.562f) gives TEMPLATE_16_9.
     * Any other pair, such as (0.5f, 1) or (0.5625f, 1), falls through to TEMPLATE_RECOMMENDED.
     */
    public static LayoutType typeForRatio(float ratioWidth, float ratioHeight) {
        return ratioWidth == 1 && ratioHeight == 1 ? LayoutType.TEMPLATE_1_1 :
                ratioWidth == 0.75f && ratioHeight == 1 ? LayoutType.TEMPLATE_3_4 :
                        ratioWidth == 1 && ratioHeight == 0.75f ? LayoutType.TEMPLATE_4_3 :
                                ratioWidth == 0.562f && ratioHeight == 1 ? LayoutType.TEMPLATE_9_16 :
                                        ratioWidth == 1 && ratioHeight == 0.562f ? LayoutType.TEMPLATE_16_9 : LayoutType.TEMPLATE_RECOMMENDED;
    }

    /**
     * Only TEMPLATE_RECOMMENDED is replaced, and the ratio may map back to it; any other type is
     * kept even when the ratio points elsewhere.
     */
    public static LayoutType resolveType(LayoutType type, float ratioWidth, float ratioHeight) {
        if (type == LayoutType.TEMPLATE_RECOMMENDED) {
            type = typeForRatio(ratioWidth, ratioHeight);
        }
        return type;
    }

    /**
     * frame is "x,y,w,h" in the layout's own units, where the layout spans ratioWidth by
     * ratioHeight; dividing by the ratio maps it onto a unit square. With ratioHeight 0.75 and
     * frame "0,0.375,1,0.375", top is 0.5 and bottom 1. data may be null, so that only rect is
     * set. A part that is not a number throws NumberFormatException, and fewer than four parts
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void computeRect(RectF rect, JigsawItemData data, float ratioWidth, float ratioHeight, String frame) {
        String[] array = frame.split(",");
        float[] rates = new float[array.length];
        for (int i = 0; i < rates.length; i++) {
            rates[i] = Float.parseFloat(array[i]);
        }

        if (rates[0] == 0 && data != null) {//leftBorder == 0 表示占据最左边
            data.setLeftBorder(true);
        }
        if (rates[1] == 0 && data != null) { //topBorder == 0 表示占定最上边
            data.setTopBorder(true);
        }

        rect.left = rates[0] * (1 / ratioWidth);
        rect.top = rates[1] * (1 / ratioHeight);
        rect.right = rect.left + rates[2] * (1 / ratioWidth);
        rect.bottom = rect.top + rates[3] * (1 / ratioHeight);

        // inaccurate precision, have to multiply by 1000
        int left = Math.round(rates[0] * 1000);
        int width = Math.round(rates[2] * 1000);
        int ratioWidthValue = Math.round(ratioWidth * 1000);

        // A sum within one thousandth of the full width counts as touching the right edge. For
        // example, 0.333 + 0.666 is 999 against 1000 and still matches, and right is then pinned
        // at exactly 1.
        if ((left + width == ratioWidthValue) || ((left + width == (ratioWidthValue - 1)) || (left + width == (ratioWidthValue + 1)))) {
            if (data != null) {
                data.setRightBorder(true);
            }
            rect.right = 1;
        }

        int top = Math.round(rates[1] * 1000);
        int height = Math.round(rates[3] * 1000);
        int ratioHeightValue = Math.round(ratioHeight * 1000);

        // Same one-thousandth tolerance on y: with ratioHeight 0.75, top 375 plus height 375
        // equals 750 and pins bottom at 1.
        if ((top + height == ratioHeightValue) || ((top + height == (ratioHeightValue - 1)) || (top + height == (ratioHeightValue + 1)))) {
            if (data != null) {
                data.setBottomBorder(true);
            }
            rect.bottom = 1;
        }
    }

    /**
     * value holds the ratio as two integers for display, and floatValue the short side over the
     * long side. So 4:3 and 3:4 both carry 0.75, and 16:9 and 9:16 both carry 0.562.
     */
    public enum LayoutType {
        TEMPLATE_RECOMMENDED(null, 0),
        TEMPLATE_1_1(new int[]{1, 1}, 1),
        TEMPLATE_4_3(new int[]{4, 3}, 0.75f),
        TEMPLATE_3_4(new int[]{3, 4}, 0.75f),
        TEMPLATE_16_9(new int[]{16, 9}, 0.562f),
        TEMPLATE_9_16(new int[]{9, 16}, 0.562f);
        int[] value;
        float floatValue;

        LayoutType(int[] value, float floatValue) {
            this.value = value;
            this.floatValue = floatValue;
        }

        /**
         * Returns false when ratio equals the float of any fixed-ratio type and true otherwise: 1
         * or 0.75f gives false, 0.6f gives true.
         */
        public static boolean isSpecialTemplate(float ratio) {
            for (LayoutType type : LayoutType.values()) {
                if (type == TEMPLATE_RECOMMENDED) {
                    continue;
                }
                if (ratio == type.getFloatValue()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Gives "4:3" for TEMPLATE_4_3 and an empty string for TEMPLATE_RECOMMENDED, which has no
         * pair.
         */
        public String getValue() {
            if (value == null) return "";
            return String.format(String.format("%d:%d", value[0], value[1]));
        }

        public static LayoutType defaultTemplate() {
            return TEMPLATE_RECOMMENDED;
        }

        public float getFloatValue() {
            return floatValue;
        }
    }

    /**
     * Orders the recommended list by each name's position in orderNames. A name missing from
     * orderNames gets -1 and sorts first. Collections.sort is stable, so equal positions keep
     * their query order. It must run after loadRecommended has stored the list.
     */
    private void sortRecommended() {
        List<JigsawData> list = layoutsByType.get(LayoutType.TEMPLATE_RECOMMENDED.name());
        if (list != null) {
            Collections.sort(list, new Comparator<JigsawData>() {
                @Override
                public int compare(JigsawData lhs, JigsawData rhs) {
                    int lhsIndex = orderNames.indexOf(lhs.getName());
                    int rhsIndex = orderNames.indexOf(rhs.getName());
                    if (lhsIndex < rhsIndex) {
                        return -1;
                    }
                    if (lhsIndex > rhsIndex) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }


    /**
     * @param replaceIndex   要替换的index，如果指定的index大于等于size，则替换成最后一个。如果是-1，替换最后一个
     */
    public void replaceItem(final JigsawData layoutData, List<Uri> uriList, MetroItemData metroItemData, int replaceIndex) {
        // URIs go to every photo slot first, including the one about to be replaced. So with URIs
        // [a, b] and three slots, replacing the last leaves visible photos a and b. An empty
        // uriList gives count 0 and leaves existing URIs as they were.
        replacePhotoUris(layoutData, uriList, false, true, uriList.size());
        // Any other negative index reaches get unchanged and throws IndexOutOfBoundsException.
        if (replaceIndex >= layoutData.getJigsawItemDataList().size()) {
            replaceIndex = -1;
        }
        if (replaceIndex == -1) {
            replaceIndex = layoutData.getJigsawItemDataList().size() - 1;
        }
        JigsawItemData oldData = layoutData.getJigsawItemDataList().get(replaceIndex);
        // The metro item is cloned on each call and takes over the old slot's rectangle and four
        // edge flags, so it fills the same cell.
        JigsawItemData newData = metroItemData.clone();
        newData.setRectF(oldData.getRectF());
        newData.setLeftBorder(oldData.isLeftBorder());
        newData.setRightBorder(oldData.isRightBorder());
        newData.setTopBorder(oldData.isTopBorder());
        newData.setBottomBorder(oldData.isBottomBorder());
        layoutData.getJigsawItemDataList().set(replaceIndex, newData);
    }

    /**
     * Looks up by id first. If that fails, it resolves the type from the ratio and takes the first
     * layout stored for centerIndex photos. Either way the URIs are written into a clone, with
     * each photo matrix reset.
     */
    public JigsawData getLayoutOrDefault(List<Uri> photoUris, int id, LayoutType type, float width, float height, int centerIndex) {
        JigsawData result = layoutsById.get(id);
        if (result == null) {
            type = resolveType(type, width, height);
            // Needs a stored, non-empty list for centerIndex and the resolved type; a null or
            // empty result makes this line throw.
            result = copyLayouts(centerIndex, type).get(0);
        }
        if (result != null) {
            result = result.clone();
            replacePhotoUris(result, photoUris, false, true, photoUris.size());
        }
        return result;
    }


    /**
     * len 3 with TEMPLATE_4_3 reads "3TEMPLATE_4_3", while TEMPLATE_RECOMMENDED ignores len.
     * Returns null when nothing is stored for the key, otherwise a new list of clones that callers
     * may change.
     */
    public List<JigsawData> copyLayouts(int len, LayoutType type) {
        List<JigsawData> list;
        if (type == LayoutType.TEMPLATE_RECOMMENDED) {
            list = layoutsByType.get(type.name());
        } else {
            list = layoutsByType.get(len + type.name());
        }
        if (list == null) {
            return null;
        }
        List<JigsawData> result = new ArrayList<>();
        for (JigsawData jigsawData : list) {
            result.add(jigsawData.clone());
        }
        return result;
    }

    /**
     * Each copy gets the URIs and the metro item at replaceIndex through replaceItem; a missing
     * list gives null rather than an empty list.
     */
    public List<JigsawData> fillLayouts(List<Uri> uriList, MetroItemData metroItemData, int replaceIndex, LayoutType type, int len) {
        List<JigsawData> result = copyLayouts(len, type);
        if (result == null) {
            return null;
        }

        for (int i = 0; i < result.size(); i++) {
            JigsawData layoutData = result.get(i);
            replaceItem(layoutData, uriList, metroItemData, replaceIndex);
        }

        return result;
    }

    /**
     * Like fillLayouts without a metro item: each copy cycles through the whole URI list from its
     * first entry.
     */
    public List<JigsawData> getRandomLayouts(List<Uri> uriList, LayoutType type, int len) {
        List<JigsawData> result = copyLayouts(len, type);
        if (result == null) return null;

        replacePhotoUrisAll(result, uriList, false, true);

        return result;
    }

    /**
     * Unknown names give null; a found layout is cloned and filled as replaceItem does.
     */
    public JigsawData getLayoutByName(List<Uri> uriList, MetroItemData metroItemData, int replaceIndex, LayoutType type, String name) {
        JigsawData result = layoutsByName.get(name);
        if (result != null) {
            result = result.clone();
            replaceItem(result, uriList, metroItemData, replaceIndex);
        }
        return result;
    }

    /**
     * Must run before any getter, since every index starts empty. If the database cannot be
     * opened, the exception is printed and the indexes stay as they were. loadRecommended comes
     * after the ratio loads, so its objects win the name and id lookups.
     */
    public void load() {
        long begin = System.currentTimeMillis();
        DbManager db;
        try {
            db = x.getDb(new DbManager.DaoConfig().setDbName("pg_layout.db"));
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }

        loadTemplates(1, 1, db, LayoutType.TEMPLATE_1_1);
        loadTemplates(1, 0.75f, db, LayoutType.TEMPLATE_4_3);
        loadTemplates(0.75f, 1, db, LayoutType.TEMPLATE_3_4);
        loadTemplates(1, 0.562f, db, LayoutType.TEMPLATE_16_9);
        loadTemplates(0.562f, 1, db, LayoutType.TEMPLATE_9_16);

        loadRecommended(db);

        sortRecommended();

        long end = System.currentTimeMillis();
        Logger.debug("LayoutDataMaker :loadDb: time = " + (end - begin));
    }

    // packs a jigsaw id and an item id into a single id
    public static int combineIds(int zipId, int id) {
        // Layout 12 and item 3 give 120003; the item number stays separable only while it is below
        // 10000.
        return zipId * 10000 + id;
    }

    /**
     * Walks the items in order; only PhotoItemData slots take URIs, and only they advance the
     * photo index. modifySameUri true gives each photo a fresh Matrix even when its URI does not
     * change. count is the cycle length and must not exceed the size of photoPathList, or get
     * throws.
     */
    public static void replacePhotoUris(JigsawData jigsawData, List<Uri> photoPathList, boolean clearFilter, boolean modifySameUri, int count) {
        List<JigsawData.JigsawItemData> jigsawItemDataList = jigsawData.getJigsawItemDataList();
        int jigsawSize = ListUtils.size(jigsawItemDataList);
        ListUtils.size(photoPathList);
        int photoIndex = 0;
        for (int i = 0; i < jigsawSize; i++) {
            JigsawData.JigsawItemData itemData = jigsawItemDataList.get(i);
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                if (modifySameUri) {
                    photoItemData.setMatrix(new Matrix());
                }
                Uri originUri = photoItemData.getUri();
                if (count != 0) {
                    // Photos take the list's entries in turn (a metro or text item between them
                    // takes none). With count 2, three photos get list entries 0, 1 and 0. When
                    // count is 0, every URI is left as it was.
                    Uri newUri = photoPathList.get(photoIndex++ % count);
                    photoItemData.setUri(newUri);
                    // Filter and opacity are reset only when clearFilter is set and the URI really
                    // changed. Every caller in this class passes false, so they are kept here.
                    if (!(clearFilter && !originUri.equals(newUri))) {
                        continue;
                    }
                    photoItemData.setFilter(null);
                    photoItemData.setOpacity(100);
                }
            }
        }
    }

    public static void replacePhotoUrisAll(List<JigsawData> jigsawDataList, List<Uri> photoPathList, boolean clearFilter, boolean modifySameUri) {
        // The list's size is the cycle length, so every layout gets the same URI sequence starting
        // from the first entry.
        int count = photoPathList.size();
        for (JigsawData data : jigsawDataList) {
            replacePhotoUris(data, photoPathList, clearFilter, modifySameUri, count);
        }
    }

    public static LayoutDataMaker getInstance() {
        return instance;
    }

    public List<JigsawData> getLayouts(List<Uri> uriList, MetroItemData metroItemData, LayoutType type, int centerIndex) {
        // -1 puts the metro item into the last slot of each layout, and centerIndex serves as the
        // photo count in the key.
        return fillLayouts(uriList, metroItemData, -1, type, centerIndex);
    }
}
