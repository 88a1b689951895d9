/*
 * Builds the menu that swaps the metro template block and its background color in the jigsaw
 * editor. The constructor binds all template resources from `PGMetroAPI` and preselects the
 * current metro item, if any. A template click rebuilds data from the table view. A null tag
 * clears the template by switching to a plain layout; otherwise the existing metro item is edited
 * in place and the table is rebuilt, or a named layout is fetched and animated to. A color click
 * paints the table's metro background, falling back to the default color of the last chosen
 * template.
 */
package app.jigsaw.menu;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;
import app.bitmapcache.BitmapCacheManager;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawNormalTableView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.view.menu.MetroMenuLayout;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;

/**
 * 模版布局编辑菜单
 */
public class MetroEditMenu implements Overlay {
    private Context context;
    private ViewGroup parentView;
    private JigsawEditTableView tableView;
    private ViewGroup parentGroup;

    private int tableWidth;
    private int tableHeight;


    private JigsawData currentData;
    /**
     * The list reference is captured once; photo Uris for new layouts are read from it on each
     * click.
     */
    private List<JigsawEditableView> jigsawViewGroups;
    private MetroMenuLayout metroMenu;
    private LayoutDataMaker.LayoutType layoutType;
    /**
     * Default color of the most recently chosen template resource; 0 until a template is picked.
     */
    private int selectedBgColor;

    public MetroEditMenu(Context context, ViewGroup parentView, RelativeLayout parentGroup, View menuTopLayout, JigsawEditTableView tableView, LayoutDataMaker.LayoutType layoutType, View maskView) {
        this.context = context;
        this.parentView = parentView;
        this.tableView = tableView;
        this.layoutType = layoutType;
        this.parentGroup = parentGroup;

        tableWidth = tableView.getJigsawTouchTableView().getTableViewWidth();
        tableHeight = tableView.getJigsawTouchTableView().getTableViewHeight();
        currentData = JigsawDataTools.buildFullJigsawData(tableView.getJigsawTouchTableView(), tableWidth, tableHeight, BitmapCacheManager.getInstance().getAllLarge(), BitmapCacheManager.getInstance().getAllLarge());

        jigsawViewGroups = tableView.getJigsawTouchTableView().getJigsawViewGroupList();

        metroMenu = new MetroMenuLayout(this.context);
        metroMenu.setMaskView(maskView);
        metroMenu.setMenuTopLayout(menuTopLayout);
        metroMenu.setOnMetroClickListener(metroClickListener);
        metroMenu.setOnColorClickListener(bgColorClickListener);
        metroMenu.setJigsawTouchTableView((JigsawNormalTableView) tableView.getJigsawTouchTableView());

        List<PGMetroResItem> resItemList = PGMetroAPI.getInstance().getAllResItem();
        // Without resource items nothing is bound or preselected.
        if (resItemList != null) {
            MetroItemData itemData = JigsawHelper.firstMetroItem(currentData);
            metroMenu.bindMetroItems(resItemList, itemData);
            if (itemData != null) {
                metroMenu.selectMetroItem(itemData);
            }
        }

        metroMenu.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Two-stage back: an open submenu is closed first, and only a second call dismisses the
        // whole menu.
        if (metroMenu.isSubMenuShowing()) {
            metroMenu.hideSubMenu();
        } else {
            metroMenu.dismiss();
        }
    }

    @Override
    public int getCount() {
        return R.string.edit_metro;
    }

    @Override
    public boolean isShowing() {
        // Reports not showing while the submenu is open.
        return !metroMenu.isSubMenuShowing();
    }

    @Override
    public void show() {
        metroMenu.attachToParent(parentView);
    }

    /**
     * 选择背景颜色
     */
    private View.OnClickListener bgColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer color = (Integer) v.getTag();
            if (color == null) {
                // A color view without a tag applies the selected template's default color.
                color = selectedBgColor;
            }
            tableView.getJigsawTouchTableView().setMetroBgColor(color);
        }
    };
    /**
     * 选择模版元素
     */
    private View.OnClickListener metroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rebuilt on every click, so edits made since the last click are included.
            currentData = JigsawDataTools.buildFullJigsawData(tableView.getJigsawTouchTableView(), tableWidth, tableHeight, BitmapCacheManager.getInstance().getAllLarge(), BitmapCacheManager.getInstance().getAllLarge());

            MetroMenuLayout.MetroResEntry metroResEntry = (MetroMenuLayout.MetroResEntry) v.getTag();
            if (metroResEntry == null) {
                //清除模版
                boolean needLayout = JigsawHelper.firstMetroItem(currentData) != null;
                if (needLayout) {
                    JigsawData afterData = currentData.clone();
                    // The replacement layout keeps the same photo Uris, id, layout type,
                    // dimensions and photo count.
                    JigsawData afterLayout = LayoutDataMaker.getInstance().getLayoutOrDefault(JigsawHelper.collectViewPhotoUris(jigsawViewGroups), currentData.getId(), layoutType, currentData.getWidth(), currentData.getHeight(), JigsawHelper.countPhotoItems(currentData));

                    JigsawHelper.mergeJigsawLayout(afterData, afterLayout, tableWidth, tableHeight);

                    // A single photo gets no inner border, since there is nothing to separate.
                    if (JigsawHelper.countPhotoItems(afterData) == 1) { //只有一张图片 取消内边框
                        afterData.setInSideRate(0);
                    }

                    JigsawHelper.updateJigsawView(((JigsawAnimationPhotoTableView) tableView.getJigsawTouchTableView()), currentData, afterData, tableWidth, tableHeight, context);
                }
                if (metroMenu.isSubMenuShowing()) {
                    metroMenu.hideSubMenu();
                }
            } else {
                //换模版
                JigsawData originalData = JigsawDataTools.buildFullJigsawData(tableView.getJigsawTouchTableView(), tableWidth, tableHeight, BitmapCacheManager.getInstance().getAllLarge(), BitmapCacheManager.getInstance().getAllLarge());

                // 原数据已有模版元素时直接替换，界面整体重建
                boolean needUpdate = false;

                //开始换
                JigsawData afterLayout = null;

                MetroItemData metroItemData = metroResEntry.itemData;
                // An entry not used yet has no item data, so a block is created from its resource
                // at table size.
                if (metroItemData == null) {
                    metroItemData = JigsawHelper.createMetroBlock(metroResEntry.resItem, tableWidth, tableHeight);
                }

                // When a metro item exists, it is edited in place with the chosen color, icon, ids
                // and cloned texts. That becomes the new layout and forces a full rebuild instead
                // of an animation.
                if (JigsawHelper.firstMetroItem(originalData) != null) { //修改metroitem为当前选择   但前提得有metroItem
                    MetroItemData item = JigsawHelper.firstMetroItem(originalData);
                    item.setBgColor(metroItemData.getBgColor());
                    item.setIconItemData(metroItemData.getIconItemData());
                    item.setId(metroItemData.getId());
                    item.setGuid(metroItemData.getGuid());

                    List<TextItemData> list = new ArrayList<TextItemData>();
                    for (TextItemData textItemData : metroItemData.getTextDataList()) {
                        TextItemData cloned = textItemData.clone();
                        list.add(cloned);
                    }
                    item.setTextDataList(list);
                    afterLayout = originalData;
                    needUpdate = true;
                } else {
                    int entryIndex = JigsawHelper.indexOfMetroItem(originalData);
                    List<Uri> uris = JigsawHelper.collectViewPhotoUris(jigsawViewGroups);
                    // With no metro item, a layout is fetched by the current template name,
                    // holding the chosen metro item at `entryIndex`.
                    afterLayout = LayoutDataMaker.getInstance().getLayoutByName(uris, metroItemData, entryIndex, layoutType, currentData.getRelativeTemplateName());
                }

                // Always taken from a freshly created block, so it is the resource's default color
                // even when the entry carries edited item data.
                selectedBgColor = JigsawHelper.createMetroBlock(metroResEntry.resItem, tableWidth, tableHeight).getBgColor();

                // If no layout was found, the table is left unchanged, but the color list is still
                // scrolled below.
                if (afterLayout != null) {
                    JigsawData afterData = originalData.clone();
                    JigsawHelper.mergeJigsawLayout(afterData, afterLayout, tableWidth, tableHeight);

                    // The entry caches the merged metro item so a later click on it reuses that
                    // data at the null check above.
                    metroResEntry.itemData = JigsawHelper.firstMetroItem(afterData);

                    metroMenu.setJigsawData(afterData);

                    if (needUpdate) {
                        // An in-place edit rebuilds every item view through `setData`; a new
                        // layout adjusts metro translation and animates from the original data.
                        tableView.setData(afterData, JigsawItemViewMaker.createDefaultMaker(context, tableWidth, tableHeight));
                    } else {
                        JigsawDataTools.adjustMetroTranslation(afterData);
                        JigsawHelper.updateJigsawView(((JigsawAnimationPhotoTableView) tableView.getJigsawTouchTableView()), originalData, afterData, tableWidth, tableHeight, context);
                    }
                }
                metroMenu.scrollColorToPosition(parentGroup, metroItemData.getBgColor());
            }
        }
    };
}
