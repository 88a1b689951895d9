/*
 * Builds the layout-picking menu for the jigsaw editor. At construction it snapshots the table
 * view into `sourceData` and asks `LayoutDataMaker` for candidate layouts. It copies the
 * snapshot's background, photo filters and photo matrices onto each candidate, then hands two
 * parallel lists to `LayoutMenuLayout`: table-sized layouts and bordered clones sized by
 * `computePreviewSize`. Clicking an entry clones it and gives it watermarks rebuilt from the
 * table. It then matches item ids against the previously applied data and animates the table view
 * to it. `show` and `dismiss` only attach and detach the menu view.
 */
package app.jigsaw.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import app.base.args.ScreenManager;
import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;
import app.bitmapcache.BitmapCacheManager;
import app.edit.util.JigsawBitmapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.view.menu.LayoutMenuLayout;

/**
 * 布局编辑菜单
 */
public class LayoutEditMenu implements Overlay {
    private int selectedIndex = -1;
    private Context context;
    private FrameLayout container;
    protected JigsawEditTableView tableView;
    protected LayoutMenuLayout layoutMenu;
    protected List<JigsawData> jigsawDataList;
    private JigsawData.BgColorSource bgColor;
    /**
     * Snapshot of the table taken once in the constructor and never reassigned; every candidate
     * borrows filters, bitmaps and matrices from it.
     */
    private JigsawData sourceData;
    /**
     * Last layout applied by a click, starting as the snapshot; the next click matches its ids
     * against this.
     */
    private JigsawData currentData;
    private int bgTextureColor;
    private int bgTextureOpacity;
    private int bgTexture;
    private float inSideRate;
    private float edgeRate;
    private float roundedRate;
    private int tableWidth;
    private int tableHeight;
    private LayoutDataMaker.LayoutType layoutType;

    public LayoutEditMenu(Context context, FrameLayout container, JigsawEditTableView tableView, List<JigsawData> jigsawDataList, ScreenManager screenManager, LayoutDataMaker.LayoutType layoutType) {
        this.context = context;
        this.container = container;
        this.tableView = tableView;
        this.jigsawDataList = jigsawDataList;
        this.layoutMenu = new LayoutMenuLayout(context);
        this.layoutType = layoutType;

        // Table size is read once; every later rect-to-pixel conversion and texture scale uses
        // these values, so a later resize of the table is not reflected.
        tableWidth = tableView.getJigsawTouchTableView().getTableViewWidth();
        tableHeight = tableView.getJigsawTouchTableView().getTableViewHeight();
        sourceData = JigsawDataTools.buildFullJigsawData(tableView.getJigsawTouchTableView(), tableWidth, tableHeight, BitmapCacheManager.getInstance().getAllLarge(), BitmapCacheManager.getInstance().getAllLarge());
        currentData = sourceData;

        inSideRate = sourceData.getInSideRate();
        edgeRate = sourceData.getEdgeRate();
        roundedRate = sourceData.getRoundedRate();

        bgTexture = sourceData.getBgTexture();
        bgColor = sourceData.getBgColor();
        bgTextureColor = sourceData.getBgTextureColor();
        bgTextureOpacity = sourceData.getBgTextureOpacity();

        layoutMenu.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag carries the entry's index; clicking the already selected entry returns
                // early, so it neither re-animates nor changes `currentData`.
                int index = ((int) v.getTag());
                if (layoutMenu.isItemSelected(index)) {
                    return;
                }
                JigsawData afterData = layoutMenu.getJigsawItem(index);
                // The menu's entry is cloned before the watermark list is set on it.
                afterData = afterData.clone();

                List<JigsawData.WaterMarkItemData> jigsawWaterMarkItemDataList = JigsawDataTools.buildWaterMarkItemsSimple(LayoutEditMenu.this.tableView.getJigsawTouchTableView(), tableWidth, tableHeight, tableWidth, tableHeight);
                afterData.setJigsawWaterMarkItemDataList(jigsawWaterMarkItemDataList);

                // Ids must be matched against the previous `currentData` before it is replaced, so
                // these two lines cannot swap order.
                JigsawHelper.matchItemIds(afterData, currentData);
                currentData = afterData;
                // The animation starts from whatever data the table view currently holds, not from
                // `currentData`.
                JigsawHelper.updateJigsawView((JigsawAnimationPhotoTableView) LayoutEditMenu.this.tableView.getJigsawTouchTableView(), LayoutEditMenu.this.tableView.getJigsawTouchTableView().getJigsawData(), afterData, tableWidth, tableHeight, LayoutEditMenu.this.context);
            }
        });

        layoutMenu.setInSideRate(inSideRate);
        layoutMenu.setEdgeRate(edgeRate);
        layoutMenu.setRoundedRate(roundedRate);

        // A separate cache copied from the shared one, so filtered bitmaps that
        // `attachPhotoFilters` stores under the candidates' item ids go here and not into the
        // shared instance.
        BitmapCacheManager cacheLayout = BitmapCacheManager.create();
        cacheLayout.copyFrom(BitmapCacheManager.getInstance());

        List<JigsawData>[] result = makeLayouts(cacheLayout);
        layoutMenu.showJigsawData(result[0], result[1], cacheLayout, tableWidth, tableHeight);

    }

    /**
     * Each photo item in `data` is paired with the first not-yet-used source photo that has the
     * same Uri. If that source has a filter, its filter, opacity and cached bitmaps are copied.
     * Example: source A(filtered), A(unfiltered) and candidate A, A give the filter to the first
     * candidate only. Unmatched items are left unchanged.
     */
    private void attachPhotoFilters(JigsawData data, BitmapCacheManager cacheManager) {
        List<PhotoItemData> usedPhotos = new ArrayList<>();

        List<JigsawData.JigsawItemData> datas = data.getJigsawItemDataList();
        for (JigsawData.JigsawItemData d : datas) {
            if (d instanceof PhotoItemData) {
                PhotoItemData p = (PhotoItemData) d;

                List<JigsawData.JigsawItemData> sourceDatas = sourceData.getJigsawItemDataList();
                for (JigsawData.JigsawItemData sd : sourceDatas) {
                    if (sd instanceof PhotoItemData) {
                        PhotoItemData sp = (PhotoItemData) sd;
                        if (sp.getUri().equals(p.getUri()) && !usedPhotos.contains(sp)) {
                            usedPhotos.add(sp);
                            if (sp.getFilter() != null) {
                                p.setFilter(sp.getFilter());
                                p.setOpacity(sp.getOpacity());
                                Bitmap smallBitmap = BitmapCacheManager.getInstance().getSmall(sp.getId(), sp.getUri());
                                Bitmap largeBitmap = BitmapCacheManager.getInstance().getLarge(sp.getId(), sp.getUri());
                                cacheManager.putBitmaps(p.getId(), p.getUri(), largeBitmap, smallBitmap);
                            }
                            // The search stops at the first unused match even when it has no
                            // filter, so an item never takes the filter of a later duplicate.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries each matched source photo's matrix onto a photo item in `data`, rescaled to a target
     * of `width` × `height`. Bitmaps come from `smallCacheBitmap` keyed by Uri.
     */
    private void loadPhotoBitmaps(JigsawData data, int width, int height, Map<Uri, Bitmap> smallCacheBitmap) {
        List<PhotoItemData> usedPhotos = new ArrayList<>();

        List<JigsawData.JigsawItemData> dataList = data.getJigsawItemDataList();
        for (JigsawData.JigsawItemData d : dataList) {
            if (d instanceof PhotoItemData) {
                PhotoItemData p = (PhotoItemData) d;
                List<JigsawData.JigsawItemData> sourceDatas = sourceData.getJigsawItemDataList();
                for (JigsawData.JigsawItemData sd : sourceDatas) {
                    if (sd instanceof PhotoItemData) {
                        PhotoItemData sp = (PhotoItemData) sd;
                        if (sp.getUri().equals(p.getUri())) {
                            // The duplicate rule depends on which side has more items (all items
                            // are counted, not only photos). If the candidate is larger, every
                            // candidate item takes the first same-Uri source photo, so one source
                            // photo can feed several items. Otherwise each source photo is used
                            // once: source A, A with candidate A, A pairs first with first and
                            // second with second.
                            if (data.getJigsawItemDataList().size() > sourceData.getJigsawItemDataList().size()) {
                                if (usedPhotos.contains(p)) {
                                    continue;
                                }
                                usedPhotos.add(p);
                            } else {

                                if (usedPhotos.contains(sp)) {
                                    continue;
                                }
                                usedPhotos.add(sp);
                            }

                            // Target pixel size is the rect fraction times the target size; for
                            // example a 0.5-wide rect at width 600 gives 300.
                            float photoWidth = p.getRectF().width() * width; //photo 宽度
                            float photoHeight = p.getRectF().height() * height;

                            // The same fraction applied to the table size gives the size the
                            // source bitmap was fitted at, so the source matrix can be rescaled
                            // from that frame.
                            float tableViewPhotoWidth = p.getRectF().width() * tableWidth; //bitmap加载时 计算的需要加载的size ，这里是tableView的显示大小
                            float tableViewPhotoHeight = p.getRectF().height() * tableHeight;

                            // `src` is the bitmap the source item actually displayed, small or
                            // large, matching the frame its matrix was built for.
                            Bitmap src = sp.isSmall() ? BitmapCacheManager.getInstance().getSmallFromRepo(sp.getUri()) : BitmapCacheManager.getInstance().getLargeFromRepo(sp.getUri());

                            Bitmap source = smallCacheBitmap.get(sp.getUri());
                            // Falls back to the small repository bitmap and marks the item small
                            // so later loads pick the same resolution.
                            if (source == null) {
                                source = BitmapCacheManager.getInstance().getSmallFromRepo(sp.getUri());
                                p.setSmall(true);
                            }
                            // If no bitmap exists at all, the item keeps its matrix and the next
                            // source photo with that Uri is tried.
                            if (source == null)
                                continue;//没有加载 bitmap 继续查找


                            Matrix toMatrix = JigsawDataTools.computePhotoMatrix(tableViewPhotoWidth, tableViewPhotoHeight, src, sp.getMatrix(), photoWidth, photoHeight, source, false);
                            toMatrix = JigsawDataTools.fitMatrixWithMargin(source, toMatrix, photoWidth, photoHeight);
                            p.setMatrix(toMatrix);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a two-element array of parallel lists. Index 0 holds the table-sized layouts loaded
     * with small bitmaps. Index 1 holds clones with the current border rates, sized by
     * `computePreviewSize` and loaded from large bitmaps.
     */
    protected List<JigsawData>[] makeLayouts(BitmapCacheManager cacheLayout) {
        List<Uri> uris = JigsawHelper.collectViewPhotoUris(tableView.getJigsawTouchTableView().getJigsawViewGroupList());
        MetroItemData metro = JigsawHelper.firstMetroItem(sourceData);
        LayoutDataMaker.LayoutType resolvedType = LayoutDataMaker.resolveType(layoutType, sourceData.getWidth(), sourceData.getHeight());
        // The count includes every item, not only photos.
        int count = sourceData.getJigsawItemDataList().size();

        List<JigsawData> datas;
        // With a metro item present, layouts are generated around it; otherwise random layouts are
        // requested.
        if (metro != null) {
            datas = LayoutDataMaker.getInstance().getLayouts(uris, metro, resolvedType, count);
        } else {
            datas = LayoutDataMaker.getInstance().getRandomLayouts(uris, resolvedType, count);
        }

        List<JigsawData> tmpDatas = new ArrayList<>();
        for (JigsawData id : datas) {
            id.setBgColor(bgColor);
            id.setBgTextureOpacity(bgTextureOpacity);
            id.setBgTexture(bgTexture);
            id.setBgTextureColor(bgTextureColor);

            // Filters are attached before cloning so that the bordered clone carries them too.
            attachPhotoFilters(id, cacheLayout);

            // Only the clone gets the current inner, edge and rounded rates; `id` keeps whatever
            // rates the maker produced.
            JigsawData tmp = id.clone();
            tmp.setInSideRate(inSideRate);
            tmp.setEdgeRate(edgeRate);
            tmp.setRoundedRate(roundedRate);
            tmpDatas.add(tmp);

            int[] res = JigsawBitmapUtils.computePreviewSize(tmp);
            loadPhotoBitmaps(tmp, res[0], res[1], BitmapCacheManager.getInstance().getAllLarge());

            JigsawDataTools.adjustMetroTranslation(id);
            // Texture scale is the table-view width over the live table width; for example 540 /
            // 1080 gives 0.5.
            int[] tvSize = JigsawBitmapUtils.computeTableViewSize(id.getWidth(), id.getHeight());
            // 处理背景纹理缩放
            id.setBgTextureScale(((float) tvSize[0]) / tableWidth);
            //加载图片
            loadPhotoBitmaps(id, tvSize[0], tvSize[1], BitmapCacheManager.getInstance().getAllSmall());

            // The candidate whose name equals the snapshot's name becomes the menu's initial
            // selection.
            if (id.getName().equals(sourceData.getName())) {
                layoutMenu.setInitJigsawData(id);
            }
        }

        //除去非法数据
        Iterator<JigsawData> it = datas.iterator();
        // Only resizable layouts are kept.
        while (it.hasNext()) {
            JigsawData data = it.next();
            if (data.getLayoutType() != JigsawData.JigsawLayoutType.resizable) {
                it.remove();
            }
        }
        //除去非法数据
        Iterator<JigsawData> iterator = tmpDatas.iterator();
        // Same filter as above, applied to the clones.
        while (iterator.hasNext()) {
            JigsawData data = iterator.next();
            if (data.getLayoutType() != JigsawData.JigsawLayoutType.resizable) {
                iterator.remove();
            }
        }
        // Raw generic array, so the element type is unchecked.
        return new List[]{datas, tmpDatas};
    }

    @Override
    public int getCount() {
        // Returns the `edit_layout` string resource id, not a count.
        return R.string.edit_layout;
    }

    @Override
    public boolean isShowing() {
        // Always reports showing, independent of whether `show` was called.
        return true;
    }

    @Override
    public void show() {
        layoutMenu.attachToParent(container);
    }

    @Override
    public void dismiss() {
        layoutMenu.dismiss();
    }
}
