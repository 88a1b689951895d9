/*
 * Offers watermark choices over the jigsaw edit table. The constructor snapshots the table's
 * current layout into a JigsawData, using BitmapCacheManager's bitmaps, and fills a
 * SpliceTextMenuLayout with the recommended splice water list. Clicking an entry rebuilds the
 * table from a clone of that snapshot, adds the entry's water items when the clicked view carries
 * one, and uses a maker sized from the computed preview size. show and dismiss only show and hide
 * the layout.
 */
package app.jigsaw.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;
import app.bitmapcache.BitmapCacheManager;
import app.edit.util.JigsawBitmapUtils;
import app.recommend.RecommendRepository;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.april.module.view.menu.SpliceTextMenuLayout;

/**
 * 功能描述: 文字菜单控制类
 */
public class TextMenu implements Overlay {
    /**
     * Kept as the application context, not the activity.
     */
    private Context context;
    private ViewGroup container;
    private SpliceTextMenuLayout textMenu;
    private JigsawEditTableView tableView;
    private JigsawData jigsawData;

    public TextMenu(Activity activity, ViewGroup container, JigsawEditTableView tableView) {
        context = activity.getApplicationContext();
        this.container = container;
        this.tableView = tableView;

        // Built once here. Every later click starts from this snapshot, so table edits made after
        // construction are not in it.
        jigsawData = JigsawDataTools.buildFullJigsawData(
                this.tableView.getJigsawTouchTableView(),
                this.tableView.getJigsawTouchTableView().getTableViewWidth(),
                this.tableView.getJigsawTouchTableView().getTableViewHeight(),
                BitmapCacheManager.getInstance().getAllLarge(),
                BitmapCacheManager.getInstance().getAllLarge());

        textMenu = new SpliceTextMenuLayout(context);
        textMenu.setSpliceWaterList(RecommendRepository.getInstance().getSpliceWaterList(), new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cloning keeps the snapshot unchanged, so water items never pile up:
                        // choosing water A and then water B shows only B, and a view with no water
                        // tag restores the plain snapshot.
                        JigsawData newData = jigsawData.clone();
                        // All four values go to addWaterItems; the first two are the maker's base
                        // width and height, and the last two are its width and height overrides.
                        int[] ints = JigsawBitmapUtils.computeSplicePreviewSize(newData);
                        if (v.getTag(R.id.water) != null) {
                            JigsawHelper.addWaterItems(
                                    newData, (Water) v.getTag(R.id.water), ints[0], ints[1], ints[2], ints[3]);
                        }
                        JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(context, ints[0], ints[1]);
                        maker.setWidthOverride(ints[2]);
                        maker.setHeightOverride(ints[3]);
                        tableView.setData(newData, maker);
                    }
                });
    }

    @Override
    public void dismiss() {
        textMenu.hide();
    }

    @Override
    public int getCount() {
        // Returns a string resource id, not a number of items.
        return R.string.edit_text;
    }

    @Override
    public boolean isShowing() {
        // Always true, whatever the layout's state.
        return true;
    }

    @Override
    public void show() {
        textMenu.show(container);
    }
}
