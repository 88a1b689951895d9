/*
 * Shows splice layout recommendations and previews the chosen one in the jigsaw table view. The
 * constructor takes a full JigsawData snapshot of the current touch table view and large cached
 * bitmaps as baseData, so a touch table view must already exist. Each click clones that snapshot,
 * takes watermarks from a fresh build, applies the recommendation's filter, frame rates and
 * background, then renders the result in preview mode through a new item view maker. Because each
 * preview starts from baseData, picking recommendations one after another never stacks their
 * effects.
 */
package app.jigsaw.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import adapter.BaseRecyclerAdapter;
import app.base.presenter.Overlay;
import app.bitmapcache.BitmapCacheManager;
import app.edit.util.JigsawBitmapUtils;
import app.recommend.RecommendRepository;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.splicing.data.SpliceRecommend;
import us.renbenix.april.module.view.RecommendMenuLayout;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public class RecommendMenuPanel implements Overlay {

    private Context context;
    private ViewGroup container;
    private RecommendMenuLayout menuLayout;
    private JigsawEditTableView tableView;
    private PGEditCoreAPI editCoreApi;
    private JigsawData baseData;
    private View anchorView;

    public RecommendMenuPanel(Context context, JigsawEditTableView tableView, ViewGroup container, View overlayView,  PGEditCoreAPI editCoreApi) {
        this.context = context;
        this.tableView = tableView;
        this.container = container;
        menuLayout = new RecommendMenuLayout(tableView.getContext());
        this.anchorView = overlayView;
        this.editCoreApi = editCoreApi;
        baseData = JigsawDataTools.buildFullJigsawData(
                tableView.getJigsawTouchTableView(),
                tableView.getJigsawTouchTableView().getTableViewWidth(),
                tableView.getJigsawTouchTableView().getTableViewHeight(),
                BitmapCacheManager.getInstance().getAllLarge(),
                BitmapCacheManager.getInstance().getAllLarge()
        );

        JigsawPhotoTableView photoTableView = tableView.getJigsawTouchTableView();
        // Hides the overlay while a poster filter runs and shows it again when it ends, the same
        // way as in the poster panel.
        photoTableView.setOnPosterFilterListener(new JigsawPhotoTableView.OnPosterFilterListener() {
            @Override
            public void onPosterFilterStart() {
                anchorView.setVisibility(View.GONE);
            }

            @Override
            public void onPosterFilterEnd() {
                anchorView.setVisibility(View.VISIBLE);
            }
        });
        menuLayout.setRecommendArray(RecommendRepository.getInstance().getRecommendList(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRecyclerAdapter adapter = menuLayout.getRecommendRecyclerViewAdapter();
                // A click the adapter consumes for its own position is not treated as choosing a
                // recommendation.
                boolean handle = adapter != null && adapter.handleClick((Integer) v.getTag(R.id.position));
                if (!handle) {
                    SpliceRecommend recommend = (SpliceRecommend) v.getTag(R.id.recommend);
                    // The clone keeps baseData untouched, so the next recommendation starts from
                    // the original layout.
                    JigsawData currentData = baseData.clone();
                    // Watermarks come from a fresh build, so those present at click time replace
                    // the snapshot's list.
                    currentData.setJigsawWaterMarkItemDataList(JigsawDataTools.buildFullJigsawData(
                            tableView.getJigsawTouchTableView(),
                            tableView.getJigsawTouchTableView().getTableViewWidth(),
                            tableView.getJigsawTouchTableView().getTableViewHeight(),
                            BitmapCacheManager.getInstance().getAllLarge(),
                            BitmapCacheManager.getInstance().getAllLarge()
                    ).getJigsawWaterMarkItemDataList());

                    if (recommend != null) {
                        SpliceRecommend.Recommend recommendData = recommend.getRecommend();
                        if (recommendData.getFilter() != null) {
                            SpliceRecommend.Recommend.Filter filter = recommendData.getFilter();
                            // Type 1 filters use a "guid,opacity" value, e.g. "g,80" sets guid g
                            // and opacity 80 on every photo item; with no comma the parse of r[1]
                            // throws, is caught, guid keeps r[0] and opacity stays 100.
                            if (filter.getType() == 1) {
                                String[] r = filter.getValue().split(",");
                                String guid = null;
                                int opacity = 100;
                                try {
                                    guid = r[0];
                                    opacity = Integer.parseInt(r[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (int ii = 0; ii < currentData.getJigsawItemDataList().size(); ii++) {
                                    JigsawData.JigsawItemData itemData = currentData.getJigsawItemDataList().get(ii);
                                    if (itemData instanceof PhotoItemData) {
                                        PhotoItemData photoItemData = (PhotoItemData) itemData;
                                        photoItemData.setFilter(guid);
                                        photoItemData.setOpacity(opacity);
                                    }
                                }
                            }
                        }

                        // The inner frame rate is skipped when exactly one large bitmap is cached;
                        // the outer edge rate applies whatever the count.
                        if(recommendData.getInSideFrame() != null && BitmapCacheManager.getInstance().getAllLarge().size() != 1) {
                            currentData.setInSideRate(FrameMenuController.progressToRate(Integer.parseInt(recommendData.getInSideFrame().getProgress())));
                        }

                        if(recommendData.getOutSideFrame() != null) {
                            currentData.setEdgeRate(FrameMenuController.progressToRate(Integer.parseInt(recommendData.getOutSideFrame().getProgress())));
                        }
                    }
                    // The first data entry's background is read as a hex color with "#" prepended;
                    // any failure here is caught and the clone keeps baseData's background.
                    try {
                        currentData.setBgColor(new JigsawData.SolidBgColor(Color.parseColor("#" + recommend.getData()[0].getBackground())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result holds width, height, visible width and visible height in that order.
                    int[] rectParams = JigsawBitmapUtils.computeSplicePreviewSize(currentData);
                    // The first two values size the maker, and the visible width and height are
                    // passed as overrides.
                    JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(context, rectParams[0], rectParams[1]);
                    maker.setEditCoreApi(RecommendMenuPanel.this.editCoreApi);
                    maker.setPreviewMode(true);
                    maker.setWidthOverride(rectParams[2]);
                    maker.setHeightOverride(rectParams[3]);
                    tableView.setData(currentData, maker);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return R.string.splice_recommend;
    }

    @Override
    public void dismiss() {
        menuLayout.hide();
    }

    /**
     * Always reports true, unlike the poster panel, which tracks its second menu.
     */
    @Override
    public boolean isShowing() {
        return true;
    }

    @Override
    public void show() {
        menuLayout.show(container);
    }
}
