/*
 * Builds the sticker picker overlay for the jigsaw editor and inserts a chosen sticker into the
 * current layout. The nested enum maps each sticker to asset paths for its thumbnail and its
 * placed image, and filters the list by device language. A click on a sticker first rebuilds the
 * full jigsaw data from the table view. It then refuses the addition once the sticker limit is
 * reached, or appends a new sticker item placed at the current scroll position and pushes the data
 * back into the table view. The overlay's show and dismiss calls go straight to the sticker
 * layout.
 */
package us.renbenix.april.module.jigsaw.menu;

import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import util.ViewFinder;

import app.bitmapcache.BitmapCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.view.menu.StickMenuLayout;

public class StickMenu implements Overlay {
    /**
     * Stickers removed from the picker when the default locale's language is not Chinese; only
     * getLocaleSticker reads this array.
     */
    private static Sticker[] excludedStickers = new Sticker[]{
            Sticker.sticker31,
            Sticker.sticker31,
            Sticker.sticker32,
            Sticker.sticker33,
            Sticker.sticker34,
            Sticker.sticker35,
            Sticker.sticker36,
            Sticker.sticker37,
            Sticker.sticker38,
            Sticker.sticker39,
            Sticker.sticker40,
    };

    public enum Sticker {
        stickerDog1("dog1"),
        stickerDog2("dog2"),
        stickerDog3("dog3"),
        stickerDog4("dog4"),
        stickerDog5("dog5"),
        stickerDog6("dog6"),
        stickerDog7("dog7"),
        stickerDog8("dog8"),
        stickerDog9("dog9"),
        stickerDog10("dog10"),
        sticker31("t-31"),
        sticker32("t-32"),
        sticker33("t-33"),
        sticker34("t-34"),
        sticker35("t-35"),
        sticker36("t-36"),
        sticker37("t-37"),
        sticker38("t-38"),
        sticker39("t-39"),
        sticker40("t-40"),
        sticker21("t-21"),
        sticker22("t-22"),
        sticker23("t-23"),
        sticker24("t-24"),
        sticker25("t-25"),
        sticker26("t-26"),
        sticker27("t-27"),
        sticker28("t-28"),
        sticker29("t-29"),
        sticker30("t-30"),
        sticker4("t-4"),
        sticker5("t-5"),
        sticker6("t-6"),
        sticker11("t-11"),
        sticker12("t-12"),
        sticker17("t-17"),
        sticker18("t-18"),
        sticker19("t-19"),
        sticker20("t-20");


        private String data;
        private String icon;

        Sticker(String fileName) {
            String separator = File.separator;
            icon = "file:///android_asset/sticker" + separator + fileName + separator + fileName + ".png";
            data = "file:///android_asset/sticker" + separator + fileName + separator + fileName + "-1.png";
        }

        public String getIcon() {
            return icon;
        }

        public String getData() {
            return data;
        }

        /**
         * For the zh language this returns every constant in declaration order. Otherwise it keeps
         * that order but drops any sticker that appears in excludedStickers.
         */
        public static Sticker[] getLocaleSticker() {
            if (Locale.getDefault().getLanguage().equals("zh")) {
                return values();
            }

            Sticker[] arr = values();
            List<Sticker> checked = new ArrayList<Sticker>();
            List<Sticker> exclude = Arrays.asList(excludedStickers);

            for (Sticker s : arr) {
                if (!exclude.contains(s)) {
                    checked.add(s);
                }
            }

            // When the filtered list is longer than the passed array, toArray returns a new array
            // sized to the list instead.
            return checked.toArray(new Sticker[arr.length - excludedStickers.length]);
        }
    }

    private Context mContext;

    private ViewGroup mContainer;

    private JigsawEditTableView mTableView;

    private StickMenuLayout mStickerLayout;

    public StickMenu(Activity activity, ViewGroup container, JigsawEditTableView tableView) {
        // The application context is kept for resources and toasts, while the activity itself is
        // only handed to the layout.
        mContext = activity.getApplicationContext();
        mContainer = container;
        mTableView = tableView;

        mStickerLayout = new StickMenuLayout(activity);

        // Each sticker view carries its Sticker in the R.id.sticker tag. The click handler reads
        // that tag to pick the image to add.
        mStickerLayout.setStickerArray(Sticker.getLocaleSticker(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始添加贴纸至拼图
                int totalWidth = mTableView.getJigsawTouchTableView().getTableViewWidth();
                int totalHeight = mTableView.getJigsawTouchTableView().getTableViewHeight();

                // The current table contents are snapshotted into a fresh JigsawData, so the new
                // sticker can be appended and the whole layout applied again.
                JigsawData fullDataJigsaw = JigsawDataTools.buildFullJigsawData(mTableView.getJigsawTouchTableView(),
                        totalWidth, totalHeight, BitmapCacheManager.getInstance().getAllLarge(),
                        BitmapCacheManager.getInstance().getAllLarge());

                // The limit is checked before anything is created. A full layout is therefore left
                // untouched, and only a toast showing the maximum count appears.
                if (isStickerLimitReached(fullDataJigsaw)) {
                    String msg = String.format(mContext.getResources().getString(
                            R.string.edit_stick_out_amount
                    ), ViewFinder.getInstance().getMaxStickerCount());
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The placement uses the table size and the y of getScrollOffset(0.5f), so the new
                // sticker's position follows how far the table is scrolled.
                PosterStickerItemData stickerItemData = JigsawHelper.createStickerItem(
                        ((Sticker) v.getTag(R.id.sticker)).getData(),
                        totalWidth,
                        totalHeight,
                        mTableView.getJigsawTouchTableView().getScrollOffset(0.5f).y
                );
                fullDataJigsaw.getJigsawItemDataList().add(stickerItemData);

                // 创建一个JigsawItemViewMaker
                JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(mContext, totalWidth, totalHeight);

                // For splice layouts, the maker sizes item views by the table's visual width and
                // height rather than its full size.
                if (fullDataJigsaw.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
                    maker.setWidthOverride(mTableView.getJigsawTouchTableView().getVisualWidth());
                    maker.setHeightOverride(mTableView.getJigsawTouchTableView().getVisualHeight());
                }

                // Because the sticker item was appended at the end of the data list, the code
                // takes the last item view as the new sticker. When that view is a poster icon
                // frame, it is marked to take focus.
                mTableView.setData(fullDataJigsaw, maker);
                List<JigsawItemView> views = mTableView.getJigsawTouchTableView().getJigsawItemViewList();
                JigsawItemView view = views.get(views.size() - 1); // 选中最后一张海报框
                View realView = view.getView();
                if (realView instanceof JigsawPosterIconFrame) {
                    ((JigsawPosterIconFrame) realView).markPendingFocus();
                }
            }
        });
    }

    // 判断贴纸是否超数
    private boolean isStickerLimitReached(JigsawData data) {
        // Counts the PosterStickerItemData entries and returns true once the count reaches the
        // maximum. For example, with a maximum of 5, four stickers still allow another and five
        // block it.
        int count = 0;
        for (JigsawData.JigsawItemData jigsawItemData : data.getJigsawItemDataList()) {
            if (jigsawItemData instanceof PosterStickerItemData) {
                count++;
            }
        }

        return !(count < ViewFinder.getInstance().getMaxStickerCount());
    }

    @Override
    public int getCount() {
        return R.string.edit_stick;
    }

    @Override
    public void dismiss() {
        mStickerLayout.hide();
    }

    @Override
    public boolean isShowing() {
        return true;
    }

    @Override
    public void show() {
        mStickerLayout.show(mContainer);
    }
}
