/*
 * Runs the filter menu of a jigsaw collage. Picking a filter or releasing the opacity seek bar
 * stores a key and opacity, rebuilds the edit core's effect list and previews it on the current
 * photo cell's large cached bitmap. The result is then put into the cell and the bitmap cache on
 * the handler thread. Opacity is always kept as a share of the chosen filter's default opacity
 * from the menu. The nested AllFilterManager offers a button that copies the current cell's filter
 * to every other photo cell and, on a second press, puts back each cell's earlier filter, opacity
 * and bitmap.
 */
package app.jigsaw.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.UriData;
import app.edit.util.AnimUtils;
import log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.view.menu.FilterMenuLayout;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.edit.sdk.core.effect.PGNormalEffect;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class FilterMenuController implements Overlay,FilterMenuLayout.FilterListener{
    private PGEditCoreAPI editCore;
    private FilterMenuLayout filterMenu;
    /**
     * Effective filter opacity handed to the edit core, already scaled by filterDefaultOpacity,
     * not the raw seek bar value.
     */
    private int opacity = 100;
    /**
     * Key of the filter chosen for the current cell; null means no filter, and applyEffect then
     * adds a normal effect instead.
     */
    private String filterKey;
    Context context;
    Handler handler;
    private FrameLayout container;
    protected JigsawEditTableView tableView;
    private ViewGroup menuParent;
    private View menuTopLayout;
    /**
     * Last image cell a preview was made for; it keeps its old value when the current cell is not
     * a JigsawImageItem, so later previews and callbacks still have a target.
     */
    protected JigsawImageItem currentPhotoView;
    /**
     * Default opacity of filterKey as reported by the menu; seek bar progress is a percentage of
     * it.
     */
    private int filterDefaultOpacity;
    private boolean fullScreen;
    private View allFilterButton;
    private View focusMask;
    private AllFilterManager allFilterManager;
    protected boolean quit;
    private boolean created;
    /**
     * Follows the touch table's edit mode: entering edit mode syncs the manager to the newly
     * current cell, leaving it hides the manager and detaches this listener.
     */
    private JigsawTouchTableView.EditableItem touchListener = new JigsawTouchTableView.EditableItem(){
        @Override
        public void onEditModeChanged(boolean editable){
            if(allFilterManager != null) {
                if(editable) {
                    allFilterManager.syncFilter(tableView.getJigsawTouchTableView());
                }else {
                    allFilterManager.destroy();
                    unregisterTouchListener();
                }
            }
        }
    };

    /**
     * Creates the menu view and registers touchListener at once, so the controller receives
     * edit-mode changes before show is ever called.
     */
    public FilterMenuController(PGEditCoreAPI editCore,Context context,FrameLayout container,
                                ViewGroup menuParent,View menuTopLayout,JigsawEditTableView tableView,
                                View maskView,Handler handler,View allFilterButton,View focusMask,
                                boolean fullScreen){
        this.editCore = editCore;
        this.context = context;
        this.handler = handler;
        this.filterMenu = new FilterMenuLayout(this.context);
        filterMenu.setMaskView(maskView);
        this.container = container;
        this.tableView = tableView;
        this.menuParent = menuParent;
        this.menuTopLayout = menuTopLayout;
        this.fullScreen = fullScreen;
        this.allFilterButton = allFilterButton;
        this.focusMask = focusMask;
        filterMenu.setQuitClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
        this.tableView.getJigsawTouchTableView().addEditableItem(touchListener);
    }

    @Override
    public int getCount(){
        return R.string.edit_filter;
    }

    @Override
    public void show(){
        // The manager is built here rather than in the constructor, with the touch table view as
        // its photo table.
        if (!created) {
            allFilterManager = new AllFilterManager(allFilterButton,focusMask,context,handler,tableView.getJigsawTouchTableView(),editCore);
            Logger.log("filterKey:" + allFilterManager );
        }
        List<PGFilterResItem> items = PGFilterAPI.getInstance().getAllResItem();
        // With no filter resources, menu setup and listeners are skipped, but the manager is still
        // synced below.
        if (items.size() > 0){
            filterMenu.setFilters(items);
            JigsawEditableView jigsawView = tableView.getJigsawTouchTableView().getCurrentJigsawViewGroup();
            // Only image cells carry PhotoItemData; the menu is seeded with the cell's saved
            // filter and opacity, or cleared when it has none.
            if (jigsawView instanceof JigsawImageItem) {
                JigsawImageItem jigsawImageItem = (JigsawImageItem)jigsawView;
                PhotoItemData photoItemData = (PhotoItemData)jigsawImageItem.getJigsawItemData();
                if (photoItemData.getFilter() != null) {
                    filterKey = photoItemData.getFilter();
                    filterMenu.updateProgress(photoItemData.getFilter(), photoItemData.getOpacity());
                    filterDefaultOpacity = filterMenu.getOpacity(filterKey);
                } else {
                    filterMenu.clearSelection();
                }
            }
            filterMenu.attach(container,fullScreen);
            filterMenu.setMenuTopLayout(menuTopLayout);
            filterMenu.setOnFilterClickListener(this);
            filterMenu.setOnSeekChangeListener(new LineSeekBar.OnSeekChangeListener() {
                @Override
                public void onProgressChanged(int value) {
                    // Example: value 50 with filterDefaultOpacity 80 gives opacity round(0.5 × 80)
                    // = 40.
                    opacity = Math.round((value / 100f) * filterDefaultOpacity);
                    Logger.log("currentOpacity:" + opacity);
                }

                @Override
                public void onSeekStopped(int value) {
                    // Converts the stored opacity back into a percentage so the bar lands where
                    // the value is kept: 40 of a default 80 gives 50.
                    filterMenu.setSelectedProgress(Math.round(((float)opacity / filterDefaultOpacity) * 100));
                    applyEffect();
                }

                @Override
                public void onSeekStarted() {
                }
            });
        }
        // The manager is synced only while the current cell is an image cell, since syncFilter
        // casts its data to PhotoItemData.
        if (allFilterManager != null && tableView.getJigsawTouchTableView().getCurrentJigsawViewGroup() instanceof JigsawImageItem) {
            allFilterManager.syncFilter(tableView.getJigsawTouchTableView());
        }
    }
    public void hideAllFilters() {
        if (allFilterManager != null) {
            allFilterManager.destroy();
        }
    }
    @Override
    public boolean isShowing(){
        return !filterMenu.isMenuShowing();
    }

    @Override
    public void dismiss(){
        if (filterMenu.isMenuShowing()){
            filterMenu.hide();
        } else {
            tableView.getJigsawTouchTableView().removeEditableItem(touchListener);
            if (allFilterManager != null ) {
                allFilterManager.destroy();
            }
            quit = true;
        }
    }

    public void unregisterTouchListener() {
        tableView.getJigsawTouchTableView().removeEditableItem(touchListener);
    }
    @Override
    public void onFilterSelected(String key, int progress){
        // The keys are compared with ==, so this branch is taken only when the menu hands back the
        // same String instance stored in filterKey.
        boolean clickAgain = key == filterKey;
        if (clickAgain && key != null){
            if (filterMenu.isMenuShowing()){
                filterMenu.hide();
            } else {
                filterMenu.showIn(menuParent);
                filterMenu.selectFilter(key, progress);
            }
            return;
        }
        filterKey = key;
        editCore.clearEffect();
        if(filterKey != null) {
            // With a null key the earlier default opacity is kept, so the opacity computed next
            // still uses the last filter's scale.
            filterDefaultOpacity = filterMenu.getOpacity(filterKey);
        }
        // Example: progress 100 with a default opacity of 70 gives opacity 70; progress 25 gives
        // round(17.5) = 18.
        opacity = Math.round((progress / 100f) * (filterDefaultOpacity));
        // Choosing no filter closes the submenu, since there is no opacity left to adjust.
        if (filterKey == null && filterMenu.isMenuShowing()){
            filterMenu.hide();
        }

        applyEffect();
    }
    @Override
    public void onTrackingStopped(){
        applyEffect();
    }

    /**
     * Takes the progress as the opacity without scaling by filterDefaultOpacity; the effect is
     * applied only when tracking stops.
     */
    @Override
    public void onProgressUpdate(int progress){
        opacity = progress;
    }
    /**
     * Rebuilds the edit core's effect list, saves key and opacity into the cell's data, and starts
     * an asynchronous preview of the cell's large cached bitmap. The result comes back through
     * PreviewCallback.
     */
    private void applyEffect(){
        editCore.clearEffect();
        if (filterKey != null) {
            PGFilterEffect filterEffect = new PGFilterEffect();
            filterEffect.setEffectKey(filterKey);
            filterEffect.setOpacity(opacity);
            editCore.addEffect(filterEffect);
        } else {
            PGNormalEffect normalEffect = new PGNormalEffect();
            editCore.addEffect(normalEffect);
        }

        JigsawItemView jigsawImageItem = tableView.getJigsawTouchTableView().getCurrentJigsawViewGroup();
        // Width and height are read now and used later to fit the new bitmap into the cell; they
        // are 0 when no cell is current.
        int width = jigsawImageItem == null ? 0 : jigsawImageItem.getView().getWidth();
        int height = jigsawImageItem == null ? 0 : jigsawImageItem.getView().getHeight();

        if (jigsawImageItem != null && jigsawImageItem instanceof JigsawImageItem){
            currentPhotoView = (JigsawImageItem)jigsawImageItem;
        }

        if (currentPhotoView != null){
            PhotoItemData photoItemData = (PhotoItemData)currentPhotoView.getJigsawItemData();
            photoItemData.setFilter(filterKey);
            photoItemData.setOpacity(opacity);
            Uri uri = photoItemData.getUri();
            Bitmap bitmap = BitmapCacheManager.getInstance().getLargeFromRepo(uri);
            // Nothing is previewed, and the manager is not told, when the large bitmap is not in
            // the cache; the data changes above are still kept.
            if(bitmap != null) {
                editCore.preview(bitmap, 0, new PreviewCallback(photoItemData, uri, width, height));
                if (allFilterManager != null) {
                    allFilterManager.selectFilter(filterKey, opacity, tableView.getJigsawTouchTableView().getCurrentIndex());
                }
            }
        }
    }
    /**
     * Receives the edit core's preview result and moves all view and cache work onto the handler,
     * since the callback may run on another thread.
     */
    private class PreviewCallback implements IPGEditCallback {
        final PhotoItemData data;
        final Uri uri;
        final int width;
        final int height;

        PreviewCallback(PhotoItemData data,Uri uri,int width,int height){
            this.data = data;
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onEditFinish(int code, Object outParams) {
            // Code 0 means success, and outParams then holds the filtered bitmap; any other code
            // shows a failure toast.
            if(code == 0) {
                Bitmap bitmap = (Bitmap)outParams;
                handler.post(new ApplyPreviewRunnable(bitmap));
            }else {
                handler.post(new ShowFailToastRunnable());
                Logger.log("preview photo fail");
            }
        }

        private class ShowFailToastRunnable implements Runnable {
            @Override
            public void run() {
                Toast.makeText(context, R.string.make_effect_failed, Toast.LENGTH_LONG).show();
            }
        }

        private class ApplyPreviewRunnable implements Runnable {
            final Bitmap bitmap;

            private ApplyPreviewRunnable(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                // A cell still showing its small bitmap needs a new matrix so the full-size result
                // keeps the same framing. It is computed from the old small bitmap, the current
                // matrix and the cell size, and the cell is then marked as no longer small.
                if (data.isSmall()) {
                    Bitmap oldBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(uri);
                    Matrix oldSmallMatrix = currentPhotoView.getCurrentMatrix();
                    Matrix newSmallMatrix = JigsawDataTools.computePhotoMatrix(width,height,oldBitmap,oldSmallMatrix,width, height,bitmap, false);
                    currentPhotoView.setImageBitmap(bitmap);
                    currentPhotoView.setCurrentMatrix(newSmallMatrix);
                    data.setSmall(false);
                } else {
                    currentPhotoView.replaceBitmap(bitmap);
                }
                // Caches the bitmap the cell now shows under the cell's id, so the filtered
                // version is found for this item later.
                UriData uriData = new UriData(uri, currentPhotoView.getBitmap());
                Logger.log("FilterMenu :makePhoto: id = " + currentPhotoView.getJigsawItemData().getId());
                BitmapCacheManager.getInstance().putUriData(currentPhotoView.getJigsawItemData().getId(),uriData);
            }
        }
    }

    public void closeFilterMenu() {
        filterMenu.hide();
    }
    public boolean isFilterMenuShowing() {
        return filterMenu.isMenuShowing();
    }

    /**
     * Handles applying one filter to all photo cells. selectFilter records the target filter,
     * opacity and current index, and shows the button only when JigsawHelper reports the collage's
     * filters as not uniform. The first press previews the filter on each other cell in turn and
     * stores what the cell had before. The second press puts those stored states back.
     */
    public static class AllFilterManager {
        private String filterKey;
        private int opacity;
        Context context;
        Handler handler;
        private JigsawPhotoTableView photoTableView;
        private PGEditCoreAPI editCore;
        private int currentIndex;
        private View allFilterButton;
        private View focusMask;
        /**
         * Keyed by cell position; each entry holds the filter, opacity and bitmap the cell had
         * before the all-cells pass changed it.
         */
        private Map<Integer,PendingFilter> pendingFilters = new HashMap<>();
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state tells the two presses apart: unselected starts the all-cells
                // pass, selected puts the stored states back.
                if (allFilterButton.isSelected()) {
                    commitFilters();
                } else {
                    showAllFilters();
                }
            }
        };
        /**
         * Once set, preview callbacks that arrive later are dropped; nothing in this class sets it
         * back to false.
         */
        boolean destroyed;

        /**
         * Walks cell positions one at a time; each preview's callback starts the next position, so
         * only one edit-core preview runs at once. Past the last position the mask is hidden and
         * the button listener is restored.
         */
        private void applyFilterFrom(final int position) {
            if (position < photoTableView.getJigsawViewGroupList().size()) {
                // Skipped positions: the current cell, which already has the filter; metro views;
                // and cells whose filter and opacity already match the target.
                if (position == currentIndex) {
                    applyFilterFrom(position + 1);
                    return;
                }
                JigsawEditableView jigsawEditableView = photoTableView.getJigsawViewGroupList().get(position);
                if (jigsawEditableView instanceof JigsawMetroView) {
                    applyFilterFrom(position + 1);
                    return;
                }
                final JigsawImageItem item = (JigsawImageItem)jigsawEditableView;
                PhotoItemData itemData = (PhotoItemData)item.getJigsawItemData();
                Bitmap bitmap = BitmapCacheManager.getInstance().getLargeFromRepo(itemData.getUri());
                // Both the target and the cell have no filter, so there is nothing to change.
                if (filterKey == null && itemData.getFilter() == null) {
                    applyFilterFrom(position + 1);
                    return;
                }
                if (filterKey != null  && filterKey.equals(itemData.getFilter())
                        && opacity == itemData.getOpacity()) {
                    applyFilterFrom(position + 1);
                    return;
                }
                Logger.log("filterAllImpl:%d, position=%d", opacity, position);
                previewFilter(bitmap,item, itemData, filterKey, opacity, itemData.getUri(), new FilterCallback() {
                    @Override
                    public void onFilterResult(String filterKey, int opacity, Bitmap bitmap,JigsawImageItem view, boolean success) {
                        // The next position is started before the result is stored. On failure no
                        // entry is stored, but the walk still goes on.
                        applyFilterFrom(position + 1);
                        if (success) {
                            PendingFilter pendingFilter = new PendingFilter();
                            pendingFilter.filterKey = filterKey;
                            pendingFilter.bitmap = bitmap;
                            pendingFilter.opacity = opacity;
                            pendingFilter.view = view;
                            pendingFilters.put(position, pendingFilter);
                        }
                    }
                });
            } else {
                resetAllFilterButton();
            }
        }

        private void resetAllFilterButton() {
            focusMask.setVisibility(View.GONE);
            allFilterButton.setOnClickListener(clickListener);
        }


        public static class PendingFilter{
            public String filterKey;
            public int opacity;
            public Bitmap bitmap;
            public JigsawImageItem view;
        }

        private void hideAllFilterView() {
            if (allFilterButton.getVisibility() == View.VISIBLE) {
                allFilterButton.setVisibility(View.GONE);
                AnimUtils.fadeOut(context, allFilterButton, null);
                allFilterButton.setOnClickListener(null);
                Logger.log("AllFilterManager hideAllFilterView:" + Log.getStackTraceString(new Throwable()));
            }
        }
        public interface FilterCallback {
            void onFilterResult(String filterKey, int opacity, Bitmap bitmap, JigsawImageItem view, boolean success);
        }

        /**
         * Sets up the edit core with either a normal effect (null key) or a filter effect at the
         * given opacity, then previews; this replaces any effect list that applyEffect built.
         */
        private void previewFilter(Bitmap bitmap, final JigsawImageItem item, final PhotoItemData data, String filterKey, int opacity, Uri uri, FilterCallback callback) {
            editCore.clearEffect();
            if (filterKey == null) {
                PGNormalEffect normalEffect = new PGNormalEffect();
                editCore.addEffect(normalEffect);
            } else {
                PGFilterEffect filterEffect = new PGFilterEffect();
                filterEffect.setEffectKey(filterKey);
                filterEffect.setOpacity(opacity);
                editCore.addEffect(filterEffect);
            }
            editCore.preview(bitmap, 0, new FilterPreviewCallback(data, uri, item, callback,filterKey,opacity));
        }

        private void showAllFilterView() {
            if (allFilterButton.getVisibility() == View.GONE) {
                allFilterButton.setVisibility(View.VISIBLE);
                AnimUtils.fadeIn(context, allFilterButton, null);
                allFilterButton.setOnClickListener(clickListener);
            }
        }
        public AllFilterManager(View allFilterButton,View focusMask, Context context, Handler handler, JigsawPhotoTableView photoTableView, PGEditCoreAPI editCore) {
            this.allFilterButton = allFilterButton;
            this.context = context;
            this.handler = handler;
            this.photoTableView = photoTableView;
            this.editCore = editCore;
            this.focusMask = focusMask;
            this.allFilterButton.setOnClickListener(clickListener);
            Logger.log("new AllFilterManager");
        }
        public void syncFilter(JigsawTouchTableView view) {
            PhotoItemData itemData = (PhotoItemData)view.getCurrentJigsawViewGroup().getJigsawItemData();
            selectFilter(itemData.getFilter(), itemData.getOpacity(), view.getCurrentIndex());
        }
        /**
         * Any new selection drops the stored states, so a later second press cannot put back cells
         * changed under an earlier selection.
         */
        public void selectFilter(String filterKey, int opacity, int index) {
            this.filterKey = filterKey;
            this.opacity = opacity;
            Logger.log("clickFilter:%d", opacity);
            this.currentIndex = index;
            pendingFilters.clear();
            // When the collage counts as uniformly filtered the button is hidden; otherwise it is
            // shown unselected, ready for a first press.
            if (JigsawHelper.isUniformFilter(photoTableView.getJigsawData())) {
                hideAllFilterView();
            } else {
                allFilterButton.setSelected(false);
                showAllFilterView();
            }
        }

        /**
         * The mask is shown and the button's listener removed for the whole walk, so the button
         * cannot be pressed again until resetAllFilterButton runs.
         */
        public void showAllFilters() {
            focusMask.setVisibility(View.VISIBLE);
            allFilterButton.setOnClickListener(null);
            applyFilterFrom(0);
            allFilterButton.setSelected(true);
        }
        /**
         * Marks the manager destroyed so previews still running are ignored, then hides the mask
         * and the button.
         */
        public void destroy() {
            destroyed = true;
            focusMask.setVisibility(View.GONE);
            hideAllFilterView();
        }
        /**
         * Puts back each stored cell's earlier bitmap, filter and opacity and empties the map with
         * the iterator. With no earlier filter the cell's cache entry is removed; otherwise the
         * earlier bitmap is cached again under the cell's id.
         */
        public void commitFilters() {
            Iterator<Integer> iterator = pendingFilters.keySet().iterator();
            while (iterator.hasNext()) {
                int index = iterator.next();
                PendingFilter pendingFilter = pendingFilters.get(index);
                PhotoItemData data = (PhotoItemData)pendingFilter.view.getJigsawItemData();
                if (pendingFilter.filterKey == null) {
                    pendingFilter.view.replaceBitmap(pendingFilter.bitmap);
                    data.setFilter(pendingFilter.filterKey);
                    data.setOpacity(pendingFilter.opacity);
                    Logger.log("filterMenu, url:%s, filterKey:" + pendingFilter.filterKey,
                            data.getUri().toString());
                    BitmapCacheManager.getInstance().removeBitmap(data.getId(), data.getUri());
                } else {
                    pendingFilter.view.replaceBitmap(pendingFilter.bitmap);
                    data.setFilter(pendingFilter.filterKey);
                    data.setOpacity(pendingFilter.opacity);
                    UriData uriData = new UriData(data.getUri(), pendingFilter.bitmap);
                    BitmapCacheManager.getInstance().putUriData(pendingFilter.view.getJigsawItemData().getId(), uriData);
                }
                iterator.remove();
            }
            allFilterButton.setSelected(false);
        }
        private class FilterPreviewCallback implements IPGEditCallback {
            final PhotoItemData data;
            final Uri uri;
            final JigsawImageItem item;
            final FilterCallback callback;
            final String filterKey;
            final int opacity;
            FilterPreviewCallback(PhotoItemData data, Uri uri, JigsawImageItem item, FilterCallback filterCallback,String filterKey,int opacity) {
                this.data = data;
                this.uri = uri;
                this.item = item;
                this.callback = filterCallback;
                this.filterKey = filterKey;
                this.opacity = opacity;
            }

            @Override
            public void onEditFinish(int code, Object outParams) {
                // Checked here and again in the success runnable, since destroy may run between
                // the callback and the handler post.
                if (destroyed) {
                    return;
                }
                if(code == 0) {
                    Bitmap bitmap = (Bitmap)outParams;
                    handler.post(new FilterPreviewSuccessRunnable(bitmap));
                }else {
                    handler.post(new FilterPreviewFailRunnable());
                    Logger.log("preview photo fail");
                }
            }

            private class FilterPreviewFailRunnable implements Runnable {
                @Override
                public void run() {
                    // A failure still reports to the callback, with a null bitmap, so the walk in
                    // applyFilterFrom moves on to the next cell.
                    if (callback != null) {
                        callback.onFilterResult(data.getFilter(), data.getOpacity(), null, null,false);
                    }
                    Toast.makeText(context, R.string.make_effect_failed, Toast.LENGTH_LONG).show();
                }
            }

            private class FilterPreviewSuccessRunnable implements Runnable {
                final Bitmap bitmap;

                private FilterPreviewSuccessRunnable(Bitmap bitmap) {
                    this.bitmap = bitmap;
                }

                @Override
                public void run() {
                    if(destroyed) {
                        return;
                    }
                    // Before the cell changes, it picks the bitmap to put back later: the large
                    // cached bitmap if the cell had no filter, or the small bitmap cached for its
                    // id if it had one.
                    Bitmap previousBitmap;
                    if(data.getFilter() == null) {
                        previousBitmap = BitmapCacheManager.getInstance().getLargeFromRepo(uri);
                    }else {
                        previousBitmap = BitmapCacheManager.getInstance().getCachedSmall(item.getJigsawItemData().getId(), uri);
                    }
                    // The callback gets the cell's earlier filter and opacity, read before they
                    // are overwritten below, so commitFilters can restore them.
                    if (callback != null) {
                        callback.onFilterResult(data.getFilter(), data.getOpacity(), previousBitmap,item,true);
                    }
                    item.replaceBitmap(bitmap);
                    PhotoItemData photoItemData = (PhotoItemData)item.getJigsawItemData();
                    photoItemData.setFilter(filterKey);
                    photoItemData.setOpacity(opacity);
                    UriData uriData = new UriData(uri, item.getBitmap());
                    BitmapCacheManager.getInstance().putUriData(item.getJigsawItemData().getId(), uriData);
                }
            }
        }
    }
}
