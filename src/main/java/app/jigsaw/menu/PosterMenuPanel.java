/*
 * Runs the poster picker for the jigsaw editor: the constructor builds a PosterMenuLayout from the
 * poster categories, wires four click listeners into it, and selects an initial poster entry.
 * Clicking a product either downloads it through PosterDownloadTask behind a DownloadFragment
 * dialog or opens a second menu of its variants. Choosing a variant goes through applyPoster,
 * which turns it into JigsawData and pushes it into the shared JigsawEditTableView. The text
 * listener reads and writes the poster text of whatever poster the table view holds, so it assumes
 * one has been applied already.
 */
package app.jigsaw.menu;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.base.presenter.JigsawHelper;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import app.base.presenter.Overlay;
import app.bitmapcache.BitmapCacheManager;
import app.edit.util.JigsawBitmapUtils;
import keyboard.KeyboardManager;
import log.Logger;
import app.poster.download.PosterDownloadTask;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.TextMenuLinearLayout;
import us.renbenix.april.module.poster.DownloadFragment;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardStates;
import us.renbenix.april.module.view.menu.PosterMenuLayout;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGCategoryTag;
import util.ViewFinder;

public class PosterMenuPanel implements Overlay {

    protected Context context;
    protected ViewGroup container;
    protected PosterMenuLayout posterMenu;
    protected JigsawEditTableView tableView;
    protected DownloadFragment downloadFragment;
    protected MenuIndexListener menuIndexListener;
    protected FragmentManager fragmentManager;
    protected PGEditCoreAPI editCoreApi;
    protected Handler handler;
    protected View overlayView;
    protected TextMenuLinearLayout textMenu;
    protected KeyboardManager textInputController;
    protected String currentText;
    /**
     * Second-menu entries carry their PGPosterData as the view tag; a null tag is treated as the
     * back entry and returns to the product list.
     */
    protected View.OnClickListener posterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PGPosterData data = (PGPosterData) v.getTag();
            if(data == null) {
                posterMenu.refreshProducts();
            } else {
                PGPosterResItem resItem = (PGPosterResItem) v.getTag(R.id.poster_res_item);
                // Re-applying is skipped when the touched table already shows a poster with this
                // guid, since JigsawData names hold the poster guid.
                if (tableView.getJigsawTouchTableView() == null || !tableView.getJigsawTouchTableView().getJigsawData().getName().equals(data.guid)) {
                    applyPoster(v, data, resItem);
                }
            }
        }
    };

    protected View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-syncs the menu selection with the poster on screen; with no touch table view yet
            // there is nothing to select.
            if (tableView.getJigsawTouchTableView() != null) {
                posterMenu.selectByGuid(tableView.getJigsawTouchTableView().getJigsawData().getName(), false);
            }
        }
    };

    /**
     * Dispatches on the tag type: null asks the host for the menu index, PGProductItem means not
     * yet installed, PGPosterData is a single ready poster, and List is a group of variants.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Object tag = v.getTag();
            // Each item view must carry an int under R.id.second_position, because it is unboxed
            // before the tag is checked.
            final int position = (int) v.getTag(R.id.second_position);
            if(tag == null) {
                notifyMenuIndex();
            } else if (tag instanceof PGProductItem) {
                // A second download is refused while the previous dialog is still up.
                if(downloadFragment != null && !downloadFragment.isDismissed())
                    return;

                final PGProductItem item = (PGProductItem) tag;
                PosterDownloadTask downloadTask = new PosterDownloadTask(context, item);
                downloadTask.setListener(new PosterDownloadTask.PosterDownloadListener() {
                    @Override
                    public void onItemDownloaded(PGProductItem item) {
                        Logger.debug("PosterMenu" + " :download: onSuccess");
                        // The result is only acted on while the dialog is still attached to a
                        // fragment manager, so a download finishing after the screen is gone
                        // changes nothing.
                        if (downloadFragment != null && downloadFragment.getFragmentManager() != null) {
                            downloadFragment.dismissAllowingStateLoss();
                            PGPosterResItem posterResItem = PGPosterAPI.getInstance().getResItem(item.itemGuid);
                            // A product with one poster is applied at once and its product view
                            // marked; with several, e.g. 3, the variants open as a second menu at
                            // the clicked position.
                            if (posterResItem.datas.size() == 1) {
                                applyPoster(null, posterResItem.datas.get(0), posterResItem);
                                posterMenu.clickProductView(v);
                            } else {
                                showSecondMenu(posterResItem.datas, posterResItem, position);
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(String msg) {
                        Logger.debug("PosterMenu" + " :download: fail");
                        if (downloadFragment != null && downloadFragment.getFragmentManager() != null) {
                            downloadFragment.dismissAllowingStateLoss();
                            Logger.debug("download fail:%s", msg);
                            Toast.makeText(context, R.string.download_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                downloadFragment = new DownloadFragment();
                downloadFragment.show(fragmentManager, "loginDialog");
                Logger.debug("PosterMenu" + " :download: start");
                downloadTask.start();
            } else if(tag instanceof PGPosterData) {
                PGPosterData data = (PGPosterData) tag;
                PGPosterResItem resItem = (PGPosterResItem) v.getTag(R.id.poster_res_item);
                if (tableView.getJigsawTouchTableView() == null || !tableView.getJigsawTouchTableView().getJigsawData().getName().equals(data.guid)) {
                    applyPoster(v, data, resItem);
                }
                Logger.debug("model:%s", data.name);
            } else if(tag instanceof List){
                List list = (List) tag;
                PGPosterResItem resItem = (PGPosterResItem) v.getTag(R.id.poster_res_item);
                showSecondMenu(list, resItem, position);
            }
        }
    };
    protected View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyMenuIndex();
        }
    };
    /**
     * Requires a touch table view, since the poster's data is read without a null check.
     */
    public View.OnClickListener textInputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = JigsawDataTools.getPosterText(tableView.getJigsawTouchTableView().getJigsawData());
            // A poster without text opens the keyboard with an empty string.
            FontKeyboardView.FontKeyboardState keyboardState = KeyboardStates.toFontKeyboardState(text == null ? "": text);
            keyboardState.fontEnabled = true;
            keyboardState.fontGuid = JigsawDataTools.getPosterFont(tableView.getJigsawTouchTableView().getJigsawData());
            // currentText starts as the existing text, so finishing without typing writes the same
            // text back.
            currentText = text;
            textInputController.showKeyboard(new KeyboardManager.TextInputCallback() {
                @Override
                public void onTextChanged(String text) {
                    currentText = text;
                }

                @Override
                public void onInputFinished() {
                    tableView.setTextPosterContent(currentText);
                }
            }, keyboardState);
        }
    };

    public PosterMenuPanel() {
    }

    /**
     * Returns the string resource R.string.edit_poster.
     */
    @Override
    public int getCount() {
        return R.string.edit_poster;
    }

    /**
     * Back from a second menu lands on the product list; only from the product list does the menu
     * hide.
     */
    @Override
    public void dismiss() {
        if(posterMenu.isSecondMenuShown()) {
            posterMenu.refreshProducts();
        } else {
            posterMenu.hide();
        }
    }

    /**
     * Reports false while a second menu is open, matching dismiss, which then only steps back a
     * level.
     */
    @Override
    public boolean isShowing() {
        return !posterMenu.isSecondMenuShown();
    }

    @Override
    public void show() {
        posterMenu.show(container);
    }

    /**
     * Reloads categories before selecting, so newly installed items appear; a null item only
     * refreshes the list.
     */
    public void showItemMenu(PGProductItem item, int position) {
        List<PGProductCategory> categories = PGPosterAPI.getInstance().getAllCategoryAndFilterRecommend();
        posterMenu.setPGProductCategoryList(categories);
        if (item != null) {
            posterMenu.selectProductItem(item, position, 1, true);
        }
        posterMenu.notifyAdapterChanged();
    }

    /**
     * Each preview URL is the product's install path with the poster's name appended, one per
     * PGPosterData in list order.
     */
    protected void showSecondMenu(List<PGPosterData> list, PGPosterResItem resItem, int position) {
        List<String> urls = new ArrayList<>();
        for(PGPosterData data : list) {
            urls.add(PGProductResMgr.instance().getPdtInstallPath(resItem) + data.name);
        }
        posterMenu.setSecondMenu(urls, list, resItem, posterClickListener);
        posterMenu.scrollAndSelectSecond(position);
    }

    /**
     * Registers the text input listener on textMenu before anything else, so the text menu works
     * for posters applied later.
     */
    public PosterMenuPanel(Context context, boolean fromOnCreate, ViewGroup container, JigsawEditTableView tableView, FragmentManager fragmentManager, PGEditCoreAPI editCoreApi, Handler handler, View overlayView, Activity activity, TextMenuLinearLayout textMenu, KeyboardManager textInputController, MenuIndexListener menuIndexListener) {
        this.context = context;
        this.container = container;
        this.tableView = tableView;
        this.menuIndexListener = menuIndexListener;
        this.fragmentManager = fragmentManager;
        this.editCoreApi = editCoreApi;
        this.handler = handler;
        this.overlayView = overlayView;
        this.textMenu = textMenu;
        this.textInputController = textInputController;
        textMenu.setInputClickListener(textInputClickListener);
        posterMenu = new PosterMenuLayout(activity);

        // A stored max count of 0 falls back to the number of cached photo URIs, e.g. 0 with 4
        // cached URIs gives a max of 4.
        if(tableView.getPosterMaxCount() == 0) {
            posterMenu.setMaxCount(BitmapCacheManager.getInstance().getUris().size());
        } else {
            posterMenu.setMaxCount(tableView.getPosterMaxCount());
        }


        // Builds one label per category from a string resource named "poster_" plus its tag's
        // jsonKey, e.g. jsonKey "x" looks up poster_x.
        List<PGProductCategory> categories = PGPosterAPI.getInstance().getAllCategoryAndFilterRecommend();
        String[] categoryJsonKeys = new String[categories.size()];
        for(int i=0; i<categories.size(); i++) {
            PGProductCategory category = categories.get(i);
            PGCategoryTag categoryTag = PGPosterAPI.getInstance().getCategoryTag(category.pid);
            categoryJsonKeys[i] = context.getString(ViewFinder.getInstance().getIdentifier("poster_" + categoryTag.jsonKey, "string"));
        }

        posterMenu.setPGProductCategoryList(categories);
        posterMenu.setMenus(categoryJsonKeys);

        posterMenu.setStoreLateralClickListener(storeClickListener);
        posterMenu.setOnMenuClickListener(menuClickListener);
        posterMenu.setOnItemClickListener(itemClickListener);

        // With no poster shown yet, a fresh screen selects a default entry after the animation
        // delay; otherwise the menu selects the poster already shown.
        if(tableView.getJigsawTouchTableView() == null) {
            if (fromOnCreate) {
                long delay = ViewFinder.getInstance().getInteger(R.integer.three_hundred_animator_time);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final List<PGProductCategory> productCategoryList = posterMenu.getPGProductCategoryList();
                        // Picks the first product in the first category whose resource has exactly
                        // one poster, offset by one, e.g. i = 2 gives index 3; if none matches,
                        // index 1 is used.
                        int itemIndex = 1;
                        if (productCategoryList.size() > 0) {
                            final PGProductCategory category = productCategoryList.get(0);
                            List<PGProductItem> productItemlist = posterMenu.getProductItems(category);
                            for (int i = 0; i < productItemlist.size(); i++) {
                                final PGProductItem item = productItemlist.get(i);
                                PGPosterResItem resItem = PGPosterAPI.getInstance().getResItem(item.itemGuid);
                                if (resItem != null && resItem.datas != null && resItem.datas.size() == 1) {
                                    itemIndex = 1 + i;
                                    break;
                                }
                            }
                        }

                        posterMenu.selectMenuAndScroll(itemIndex);
                    }
                }, delay);
            }
        } else {
            posterMenu.selectByGuid(tableView.getJigsawTouchTableView().getJigsawData().getName(), true);
        }
    }

    /**
     * Does nothing when no listener was supplied.
     */
    protected void notifyMenuIndex() {
        if(menuIndexListener != null) {
            menuIndexListener.onMenuIndexSelected(posterMenu.getPosterMenuIndex());
        }
    }
    /**
     * Saves the menu's max count to the table view, then converts the poster into JigsawData
     * filled with the cached photo URIs.
     */
    protected void applyPoster(View v, PGPosterData data, PGPosterResItem resItem) {
        tableView.setPosterMaxCount(posterMenu.getMaxCount());
        JigsawData jigsawData = JigsawHelper.convertPosterData(data, resItem);

        List<Uri> list = BitmapCacheManager.getInstance().getUris();
        LayoutDataMaker.replacePhotoUris(jigsawData, list, false, true, list.size());
        // After the URIs are placed in the layout, each one's prefix is removed in the bitmap
        // cache.
        for(Uri uri : list) {
            BitmapCacheManager.getInstance().removeUriPrefix(uri);
        }
        // The preview size fixes both photo matrices and mirror turns, so both steps run before
        // the item view maker is built at the same size.
        int[] rectParams = JigsawBitmapUtils.computePreviewSize(jigsawData);
        JigsawDataTools.updatePhotoMatrices(jigsawData, rectParams[0], rectParams[1], false);
        JigsawDataTools.applyMirrorTurn(jigsawData, rectParams[0], rectParams[1]);

        // The touch table view is created only for the first poster; later posters reuse it
        // through setData.
        if(!tableView.hasTouchTableView()) {
            tableView.createTableView(jigsawData, 2);
        }

        JigsawPhotoTableView photoTableView = tableView.getJigsawTouchTableView();
        // Hides the overlay while a poster filter runs and shows it again when the filter ends.
        photoTableView.setOnPosterFilterListener(new JigsawPhotoTableView.OnPosterFilterListener() {
            @Override
            public void onPosterFilterStart() {
                overlayView.setVisibility(View.GONE);
                Logger.debug("onPosterFilterStart: gone");
            }

            @Override
            public void onPosterFilterEnd() {
                overlayView.setVisibility(View.VISIBLE);
                Logger.debug("onPosterFilterStart: visible");
            }
        });
        JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(context, rectParams[0], rectParams[1]);
        maker.setEditCoreApi(editCoreApi);
        tableView.setData(jigsawData, maker);
        // Items are refreshed 100 ms after setData rather than right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tableView.refreshItems();
            }
        },100);
        JigsawPhotoTableView currentTableView = tableView.getJigsawTouchTableView();
        JigsawData currentData = currentTableView.getJigsawData();
        // Reads the data back from the table view so the text menu follows the poster that was
        // just set.
        updateTextMenu(JigsawDataTools.hasPosterTextPhoto(currentData));

    }

    /**
     * A poster with a text photo gets the font menu; one without gets the input menu.
     */
    protected void updateTextMenu(boolean hasText) {
        // 1: input menu, 2: font menu
        int menuIndex;
        if (hasText) {
            menuIndex = 2;
        } else {
            menuIndex = 1;
        }
        if (menuIndex == 1) {
            textMenu.showInputMenu();
        } else if (menuIndex == 2) {
            textMenu.showFontMenu();
        }
    }
    /**
     * Implemented by the host to receive the menu index from PosterMenuLayout when a back or store
     * entry is clicked.
     */
    public interface MenuIndexListener {
        void onMenuIndexSelected(int menuIndex);
    }
}
