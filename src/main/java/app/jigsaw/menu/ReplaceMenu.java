/*
 * Runs a quick photo-replace mode over the jigsaw edit table. show records every image cell's uri,
 * bitmaps and matrix, locks table editing and animates a snapshot of the table into the replace
 * panel; dismiss reverses that and then notifies the finish listener. While the mode is open,
 * picking a photo swaps the selected cell's image at once with the picked small bitmap, and a
 * full-size load swaps it again when it arrives. Confirm clears filters on replaced cells and
 * pushes the resulting bitmaps into BitmapCacheManager, while cancel drops pending loads and
 * reapplies the recorded state. Three inner helpers find the host's views by id: ZoomTransition
 * animates, FocusListener toggles editing and panel shielding, and ReplaceController keeps
 * per-cell state keyed by item id.
 */
package app.jigsaw.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import media.AlbumInfo;
import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;
import app.bitmap.BitmapSizeUtil;
import app.bitmapcache.BigBitmapDataLoopImpl;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.CacheEntry;
import app.edit.context.EditorContext;
import app.edit.util.JigsawBitmapUtils;
import imageloader.GlideUtil;
import app.image.EmptyImageLoadCallback;
import app.image.GlideLoader;
import app.image.LoadOptions;
import com.bumptech.glide.request.target.Target;
import log.Logger;
import app.edit.util.AnimUtils;
import util.BoundsAnimator;
import util.ConfigUtils;
import util.ListUtils;
import util.ViewFinder;
import d2.ViewUtil;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能描述: 快速替换
 */
public class ReplaceMenu implements Overlay {

    /**
     * show sets this to false and dismiss sets it back to true. isShowing returns the value as it
     * is, and the controller's confirm and cancel handlers return early while it is true.
     */
    AtomicBoolean idle = new AtomicBoolean(true);

    EditorContext host;

    ReplaceController replaceController;

    FocusListener focusListener;

    ZoomTransition zoomTransition;

    /**
     * Optional; dismiss calls it last, after editing is re-enabled and the zoom-out has started.
     */
    ReplaceFinishListener callback;

    /**
     * Each helper looks up its views from host.getView() in its constructor, so those views must
     * already exist. ZoomTransition also measures the table and the mask here, so the two rects it
     * animates between are fixed for the life of this object.
     */
    public ReplaceMenu(EditorContext host) {
        this.host = host;
        replaceController = new ReplaceController(host);
        focusListener = new FocusListener(host);
        zoomTransition = new ZoomTransition(host);
    }

    @Override
    public void dismiss() {
        idle.set(true);

        focusListener.enableEditing();

        zoomTransition.zoomOut();

        if (callback != null) {
            callback.onFinished();
        }
    }


    @Override
    public int getCount() {
        return -1;
    }

    /**
     * Pending full-size loads are cancelled before the originals are reapplied. Otherwise a load
     * finishing later would still find its id in pendingTasks and overwrite the restored cell.
     */
    public void reset() {
        replaceController.cancelBigTasks();
        replaceController.restoreOriginal();
    }

    @Override
    public void show() {
        idle.set(false);
        // Originals must be captured before any replacement can happen, because onReplace and
        // restoreOriginal compare against them and reapply them.
        replaceController.saveState();
        focusListener.disableEditing();
        zoomTransition.zoomIn();
    }

    public ReplaceMenu setCallback(ReplaceFinishListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public boolean isShowing() {
        return idle.get();
    }

    /**
     * Animates between the table content's on-screen bounds and a centred box inside the replace
     * panel's mask. During the animation moveImage shows a snapshot of the table while the table
     * itself is hidden.
     */
    private class ZoomTransition {
        private View scroller;
        private View slideView;
        private ReplaceLayout replaceView;
        private JigsawEditTableView tableView;
        private ImageView moveImage;

        /**
         * Both rects are computed once, in the constructor: startRect is the first table child's
         * view rect and targetRect is the aspect-fitted box.
         */
        private Rect startRect;
        private Rect targetRect;

        private AtomicBoolean zoomed = new AtomicBoolean(false);

        public ZoomTransition(EditorContext host) {
            View root = host.getView();
            slideView = ViewFinder.findView(root, R.id.edit_slide);
            replaceView = ViewFinder.findView(root, R.id.edit_replace);
            tableView = ViewFinder.findView(root, R.id.free_edit_table);
            moveImage = ViewFinder.findView(root, R.id.move_image_view);
            scroller = ViewFinder.findView(root, R.id.menu_scroller_viewgroup);

            // Fits the table's aspect ratio into the mask rect shrunk by 60dp in width and 30dp in
            // height, then centres the result on the mask. Example: a 1000x800 mask with margins
            // of 180 and 90 px gives an 820x710 box (aspect about 1.15). A 1080x1350 table has
            // aspect 0.8, so height is the limit: w = 710*0.8 = 568 and h = 710, and the rect is
            // then offset so both centres coincide.
            Rect targetRect = replaceView.getMaskGlobalRect();
            int yMargin = ViewFinder.getDimens().dpToPx(30);
            int xMargin = ViewFinder.getDimens().dpToPx(60);
            float targetWidth = targetRect.width() - xMargin;
            float targetHeight = targetRect.height() - yMargin;
            float bitmapAspect = ((float) tableView.getWidth()) / tableView.getHeight();
            float targetAspect = targetWidth / targetHeight;

            int w = targetAspect > bitmapAspect ? (int) (targetHeight * bitmapAspect) : (int) targetWidth;
            int h = targetAspect > bitmapAspect ? (int) targetHeight : (int) (targetWidth / bitmapAspect);

            Rect finalRect = new Rect(0, 0, w, h);

            finalRect.offset(
                    targetRect.centerX() - finalRect.centerX(),
                    targetRect.centerY() - finalRect.centerY());
            this.targetRect = finalRect;
            startRect = ViewUtil.getViewRect(tableView.getChildAt(0));

            // Places moveImage exactly over the table content, so a zoom starts where the table
            // is.
            layoutMoveImage(startRect);
        }

        /**
         * Sizes and positions moveImage through RelativeLayout params, so its parent must be a
         * RelativeLayout. The params are rewritten only when some value differs, which avoids a
         * redundant setLayoutParams call and the layout pass it requests.
         */
        private void layoutMoveImage(Rect rect) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveImage.getLayoutParams();

            if (params == null) {
                params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
                params.topMargin = rect.top;
                ConfigUtils.setMarginStart(params, rect.left);
                moveImage.setLayoutParams(params);
            } else {
                if (ConfigUtils.getMarginStart(params) != rect.left
                        || params.topMargin != rect.top
                        || params.width != rect.width()
                        || params.height != rect.height()) {
                    params.width = rect.width();
                    params.height = rect.height();
                    params.topMargin = rect.top;
                    ConfigUtils.setMarginStart(params, rect.left);
                    moveImage.setLayoutParams(params);
                }
            }
        }

        /**
         * After an animation, copies the scale and translation left on moveImage onto the table,
         * so the table takes the image's place without a jump. moveImage is scaled about its top
         * left, which is where the table's first child starts.
         */
        private void syncTableWithImage() {
            tableView.setPivotX(tableView.getChildAt(0).getLeft());
            tableView.setPivotY(tableView.getChildAt(0).getTop());
            float scaleX = moveImage.getScaleX();
            float scaleY = moveImage.getScaleY();

            float translationX = moveImage.getTranslationX();
            float translationY = moveImage.getTranslationY();

            tableView.setScaleX(scaleX);
            tableView.setScaleY(scaleY);

            tableView.setTranslationX(translationX);
            tableView.setTranslationY(translationY);
        }

        /**
         * Pairs with showTable: host.beginTransition is called here and host.endTransition there.
         * The zoomed flag tracks which of the two views is currently visible.
         */
        private void showMoveImage() {
            host.beginTransition();
            zoomed.set(true);
            tableView.setVisibility(View.INVISIBLE);
            moveImage.setVisibility(View.VISIBLE);
        }

        private void showTable() {
            zoomed.set(false);
            tableView.setVisibility(View.VISIBLE);
            moveImage.setVisibility(View.INVISIBLE);
            host.endTransition();

        }

        /**
         * Snapshots the table's first child, so at the start of each zoom moveImage shows the
         * current collage, including any replaced cells.
         */
        private void captureTableBitmap() {
            Bitmap tableBitmap = JigsawBitmapUtils.captureViewBitmap(tableView.getChildAt(0));
            moveImage.setImageBitmap(tableBitmap);
        }

        /**
         * Fades the menu scroller and slide view out and the replace panel in, while moveImage
         * grows from startRect to targetRect over 350 ms. When the animation ends, showTable makes
         * the table visible again and syncTableWithImage gives it moveImage's final scale and
         * translation, so the table stays in the zoomed box.
         */
        public void zoomIn() {
            AnimUtils.animateAlpha(scroller, 1, 0, 350, null);
            AnimUtils.animateAlpha(slideView, 1, 0, 350, null);
            AnimUtils.animateAlpha(replaceView, 0, 1, 350, null);

            scroller.setVisibility(View.INVISIBLE);
            slideView.setVisibility(View.INVISIBLE);
            replaceView.setVisibility(View.VISIBLE);

            BoundsAnimator.animate(moveImage, startRect, targetRect, startRect, 350, new
                    DecelerateInterpolator(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showTable();
                            syncTableWithImage();
                        }
                    });

            captureTableBitmap();
            showMoveImage();
        }

        /**
         * Mirror of zoomIn, with the rects swapped and the fades reversed. The same end handler
         * copies moveImage's transform onto the table, this time the transform that leaves it at
         * startRect.
         */
        public void zoomOut() {
            AnimUtils.animateAlpha(scroller, 0, 1, 350, null);
            AnimUtils.animateAlpha(slideView, 0, 1, 350, null);
            AnimUtils.animateAlpha(replaceView, 1, 0, 350, null);

            scroller.setVisibility(View.VISIBLE);
            slideView.setVisibility(View.VISIBLE);
            replaceView.setVisibility(View.INVISIBLE);

            BoundsAnimator.animate(moveImage, targetRect, startRect, startRect, 350, new
                    DecelerateInterpolator(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showTable();
                            syncTableWithImage();
                        }
                    });

            captureTableBitmap();
            showMoveImage();
        }
    }

    /**
     * Switches the edit table between normal editing and a locked, tap-to-select mode used while
     * replacing. It also keeps the replace panel's shielded uris in step with the selected cell.
     */
    private class FocusListener implements JigsawTouchTableView.FocusQuitListener {
        JigsawEditTableView editTable;

        ReplaceLayout replaceLayout;

        public FocusListener(EditorContext host) {
            View root = host.getView();
            editTable = ViewFinder.findView(root, R.id.free_edit_table);
            replaceLayout = ViewFinder.findView(root, R.id.edit_replace);
        }

        private void enableEditing() {
            editTable.getJigsawTouchTableView().setScrollAble(true);
            editTable.getJigsawTouchTableView().setSwapAble(true);
            editTable.getJigsawTouchTableView().setDragEnable(true);
            editTable.getJigsawTouchTableView().setScrollNode(true);
            editTable.getJigsawTouchTableView().setMetroScrollAble(true);
            editTable.setNormalClickModel();
            editTable.restoreBackground();
            editTable.unlockScroll();
        }

        /**
         * Turns off every table gesture, routes taps to this listener through the don't-focus-quit
         * click model, saves the background and locks scroll. It then primes the panel for the
         * currently selected cell and resets the panel to its first page.
         */
        private void disableEditing() {
            editTable.getJigsawTouchTableView().setScrollAble(false);
            editTable.getJigsawTouchTableView().setSwapAble(false);
            editTable.getJigsawTouchTableView().setScrollNode(false);
            editTable.getJigsawTouchTableView().setDragEnable(false);
            editTable.getJigsawTouchTableView().setMetroScrollAble(false);
            editTable.setDonotFocusQuitClickModel(this);
            editTable.saveBackground();
            editTable.lockScroll();

            updateShield(editTable.getJigsawTouchTableView().getCurrentUri());
            replaceLayout.setCurrentPage(0);
        }

        /**
         * Called by the table when the selected cell changes while replacing; it retargets the
         * panel at the new cell's uri.
         */
        @Override
        public void onItemQuit(Uri url) {
            Logger.debug("ReplaceMenu :onItemFocusChange: url = " + url);
            updateShield(url);
        }

        /**
         * Collects the uris of every photo in the table and filters them against the given uri
         * with AlbumInfo.filterShieldUris before passing the list to the panel. It then sets the
         * given uri as the panel's current item.
         */
        public void updateShield(Uri uri) {
            AlbumInfo replaceAlbum = AlbumInfo.create(2, uri);
            List<Uri> shieldUris = JigsawHelper.collectViewPhotoUris(editTable.getJigsawTouchTableView().getJigsawViewGroupList());

            shieldUris = AlbumInfo.filterShieldUris(uri, shieldUris);
            replaceLayout.setShieldUris(shieldUris);
            replaceLayout.setCurrentItem(replaceAlbum);
        }
    }

    /**
     * small decides which bitmap a cell shows. When it is true only the picked small bitmap is in
     * use and largeBitmap may be null; when it is false the full-size bitmap has arrived.
     */
    private class BitmapPair {
        boolean small;
        Bitmap largeBitmap;
        Bitmap smallBitmap;

        public BitmapPair(boolean small, Bitmap smallBitmap, Bitmap largeBitmap) {
            this.small = small;
            this.largeBitmap = largeBitmap;
            this.smallBitmap = smallBitmap;
        }
    }

    private class ReplaceItem {
        Uri uri;
        Matrix matrix;
        BitmapPair bitmaps;

        public ReplaceItem(Uri uri, Matrix matrix, BitmapPair pair) {
            this.uri = uri;
            this.matrix = matrix;
            this.bitmaps = pair;
        }


        public Bitmap getLargeBitmap() {
            return bitmaps.largeBitmap;
        }

        public Bitmap getDisplayBitmap() {
            return bitmaps.small ? bitmaps.smallBitmap : bitmaps.largeBitmap;
        }

        public boolean isSmall() {
            return bitmaps.small;
        }

        public Bitmap getSmallBitmap() {
            return bitmaps.smallBitmap;
        }
    }

    /**
     * Keeps per-cell state keyed by the item data id. originalStates is filled by saveState,
     * currentStates holds replacements made while open, and pendingTasks holds the Glide targets
     * of full-size loads still running.
     */
    private class ReplaceController implements ReplaceLayout.ReplaceListener {
        SparseArray<ReplaceItem> originalStates = new SparseArray<>();
        SparseArray<ReplaceItem> currentStates = new SparseArray<>();
        SparseArray<Target<Bitmap>> pendingTasks = new SparseArray<>();
        JigsawEditTableView editTable;
        ReplaceLayout replaceLayout;

        public ReplaceController(EditorContext host) {
            View root = host.getView();
            replaceLayout = ViewFinder.findView(root, R.id.edit_replace);
            editTable = ViewFinder.findView(root, R.id.free_edit_table);
            replaceLayout.setOnReplaceListener(this);
            // Loads the album list, as SplicePrepareFragment does for its replace panel.
            replaceLayout.refresh();
        }

        /**
         * Used only on confirm, for cells that were replaced: the new photo starts with no filter
         * and opacity 100.
         */
        private void clearFilter(JigsawImageItem view) {
            PhotoItemData itemData = (PhotoItemData) view.getJigsawItemData();
            itemData.setFilter(null);
            itemData.setOpacity(100);
        }

        /**
         * The matrix and displayed bitmap go to the view, and the uri and small flag go to its
         * PhotoItemData, so data built later from the table sees the new photo.
         */
        private void applyItem(JigsawImageItem view, ReplaceItem replaceItem) {
            PhotoItemData itemData = (PhotoItemData) view.getJigsawItemData();
            view.setCurrentMatrix(replaceItem.matrix);
            view.setImageBitmap(replaceItem.getDisplayBitmap());

            itemData.setUri(replaceItem.uri);
            itemData.setSmall(replaceItem.isSmall());
        }

        /**
         * Returns false when the id has no entry. A null uri throws, because equals is called on
         * it.
         */
        private boolean isSameUri(int id, Uri uri, SparseArray<ReplaceItem> items) {
            ReplaceItem replaceItem = items.get(id);
            return replaceItem != null && uri.equals(replaceItem.uri);
        }

        @Override
        public void onConfirm() {
            if (isShowing()) return;

            applyState();
            dismiss();
        }

        @Override
        public void onCancel() {
            if (isShowing()) return;

            cancelBigTasks();
            restoreOriginal();
            dismiss();
        }

        /**
         * Called when a photo is picked in the panel for the selected cell; cells that are not
         * image items are ignored.
         */
        @Override
        public void onReplace(final Uri origin, final Uri replace, final Bitmap bitmap) {
            JigsawEditableView editableView = editTable.getJigsawTouchTableView().getCurrentJigsawViewGroup();
            if (!(editableView instanceof JigsawImageItem)) return;

            JigsawImageItem tableItem = (JigsawImageItem) editableView;
            int id = tableItem.getJigsawItemData().getId();

            // A new pick replaces any full-size load still running for this cell.
            Target<Bitmap> loadTask = pendingTasks.get(id);
            if (loadTask != null) {
                GlideUtil.clear(loadTask);


                pendingTasks.remove(id);


            }

            // Picking the cell's original photo reapplies the saved bitmaps and matrix and removes
            // the replacement, so confirm writes the original back.
            if (isSameUri(id, replace, originalStates)) {
                ReplaceItem originItem = originalStates.get(id);
                applyItem(tableItem, originItem);
                currentStates.remove(id);
                return;
            }

            // Without a usable small bitmap the pick is dropped: the cell keeps what it showed,
            // and its load has already been cancelled.
            if (bitmap == null || bitmap.isRecycled()) return;

            Bitmap image = tableItem.getBitmap();
            Matrix currentMatrix = tableItem.getCurrentMatrix();
            // The new matrix is derived from the old image, the cell's current matrix and the
            // cell's size.
            Matrix replaceMatrix = JigsawDataTools.fitPhotoMatrix(
                    image, bitmap, currentMatrix,
                    tableItem.getView().getWidth(),
                    tableItem.getView().getHeight());
            Logger.debug("ReplaceMenu :currentMatrix: small currentMatrix = " + currentMatrix);
            Logger.debug("ReplaceMenu :currentMatrix: small replaceMatrix = " + replaceMatrix);
            // First stage: the small bitmap is shown at once and recorded with no large bitmap.
            BitmapPair pair = new BitmapPair(true, bitmap, null);
            ReplaceItem replaceItem = new ReplaceItem(replace, replaceMatrix, pair);

            applyItem(tableItem, replaceItem);

            currentStates.put(id, replaceItem);

            // Second stage: load the full-size bitmap, bounded by sizeLimit on both sides. The
            // callback acts only while this id is still in pendingTasks, so once cancelBigTasks or
            // the original-photo branch has removed it, a late result is dropped.
            LoadOptions options = new LoadOptions(BigBitmapDataLoopImpl.sizeLimit, BigBitmapDataLoopImpl.sizeLimit);
            loadTask = GlideLoader.getInstance().loadResultWithCallback(replace, options, new EmptyImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bigBitmap) {
                    BitmapSizeUtil.checkMainThread();
                    if (pendingTasks.indexOfKey(id) >= 0) {
                        pendingTasks.remove(id);
                        // BigReplaceTask receives the small bitmap captured at pick time, which it
                        // uses to carry the current matrix over to the big bitmap.
                        new BigReplaceTask(replace, bitmap, tableItem).onBigBitmapReady(bigBitmap);
                    }
                }
            });
            pendingTasks.put(id, loadTask);
        }

        public void applyState() {
            // Runs on confirm. With no replacements, nothing is cleared and nothing is pushed to
            // the cache.
            if (currentStates.size() <= 0) {
                Logger.debug("ReplaceMenu :applyState: mCurrentState is empty !!!");
                return;
            }
            List<JigsawEditableView> viewList = editTable.getJigsawTouchTableView().getJigsawViewGroupList();
            if (!ListUtils.isEmpty(viewList)) {
                for (JigsawEditableView item : viewList) {
                    if (item instanceof JigsawImageItem) {
                        JigsawImageItem view = (JigsawImageItem) item;
                        int id = view.getJigsawItemData().getId();

                        if (currentStates.get(id) != null) {
                            clearFilter(view);
                        }
                    }
                }
            }

            // Builds one cache entry per distinct uri, walking the ids saved by saveState and
            // preferring each id's replacement. SparseArray iterates keys in ascending order, so
            // if ids 1 and 2 both end up with uri A, only id 1's bitmaps are used. A replacement
            // whose full-size load is still pending supplies a null large bitmap, because its pair
            // was built with none.
            List<Uri> cachedUris = new ArrayList<>();
            List<CacheEntry> cacheEntries = new ArrayList<>();

            int size = originalStates.size();
            for (int i = 0; i < size; i++) {
                int id = originalStates.keyAt(i);
                SparseArray<ReplaceItem> source = currentStates.get(id) != null ? currentStates : originalStates;
                ReplaceItem replaceItem = source.get(id);
                if (!cachedUris.contains(replaceItem.uri)) {
                    CacheEntry cacheEntry = new CacheEntry(replaceItem.uri, replaceItem.getSmallBitmap(), replaceItem
                            .getLargeBitmap());
                    cachedUris.add(replaceItem.uri);
                    cacheEntries.add(cacheEntry);
                }
            }
            // The manager receives the full list, unchanged cells included.
            BitmapCacheManager.getInstance().refresh(cacheEntries);
        }

        /**
         * Clears every running Glide target, then empties the map so that any callback still
         * arriving finds no id and does nothing.
         */
        public void cancelBigTasks() {

            int size = pendingTasks.size();
            if (size <= 0) {
                Logger.debug("ReplaceMenu :cancelBigTask: size is zero");
                return;
            }

            for (int i = 0; i < size; i++) {
                Target<Bitmap> task = pendingTasks.valueAt(i);
                GlideUtil.clear(task);
            }

            pendingTasks.clear();
        }

        /**
         * Reapplies saved bitmaps and matrices to cells that have an original entry; cells without
         * one are left as they are. currentStates is not touched here.
         */
        public void restoreOriginal() {
            List<JigsawEditableView> viewList = editTable.getJigsawTouchTableView().getJigsawViewGroupList();
            if (ListUtils.isEmpty(viewList)) {
                return;
            }

            for (JigsawEditableView item : viewList) {
                if (item instanceof JigsawImageItem) {
                    JigsawImageItem view = (JigsawImageItem) item;
                    int id = view.getJigsawItemData().getId();
                    ReplaceItem originItem = originalStates.get(id);
                    if (originItem != null) {
                        applyItem(view, originItem);
                    }
                }
            }
        }

        /**
         * Records every image cell's uri, small flag, cached bitmaps and a copy of its matrix, so
         * later changes to the view's matrix leave the saved one unchanged. Entries are only put
         * by id, never removed, so entries from an earlier show stay until their id is saved
         * again.
         */
        public void saveState() {
            List<JigsawEditableView> viewList = editTable.getJigsawTouchTableView().getJigsawViewGroupList();
            int size = ListUtils.size(viewList);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    JigsawEditableView item = viewList.get(i);
                    if (item instanceof JigsawImageItem) {
                        JigsawImageItem view = (JigsawImageItem) item;
                        PhotoItemData itemData = (PhotoItemData) view.getJigsawItemData();
                        int id = itemData.getId();
                        Uri uri = itemData.getUri();
                        boolean small = itemData.isSmall();

                        // The manager's getSmall gives the big bitmap (the one a big maker shows)
                        // and its getLarge the small one.
                        Bitmap largeBitmap = BitmapCacheManager.getInstance().getSmall(id, uri);
                        Bitmap smallBitmap = BitmapCacheManager.getInstance().getLarge(id, uri);
                        BitmapPair pair = new BitmapPair(small, smallBitmap, largeBitmap);

                        ReplaceItem replaceItem = new ReplaceItem(
                                uri,
                                new Matrix(view.getCurrentMatrix()),
                                pair);
                        originalStates.put(id, replaceItem);
                    }
                }
            }
        }

        /**
         * Second stage of a replacement, run on the main thread when the full-size bitmap arrives.
         */
        private class BigReplaceTask {
            Uri uri;
            Bitmap bitmap;
            JigsawImageItem item;

            public BigReplaceTask(Uri replace, Bitmap bitmap, JigsawImageItem item) {
                this.uri = replace;
                this.bitmap = bitmap;
                this.item = item;
            }

            public void onBigBitmapReady(Bitmap big) {
                int width = item.getView().getWidth();
                int height = item.getView().getHeight();
                Logger.debug("ReplaceMenu :currentMatrix: big currentMatrix = " + item.getCurrentMatrix());
                // Recomputes the matrix for the big bitmap from the small bitmap and the cell's
                // current matrix and size.
                Matrix replaceMatrix = JigsawDataTools.computePhotoMatrix(
                        width, height, bitmap,
                        item.getCurrentMatrix(),
                        width, height, big, false);

                Logger.debug("ReplaceMenu :currentMatrix: big replaceMatrix = " + replaceMatrix);
                // Replaces the small-only entry: the cell now shows the big bitmap, and the small
                // bitmap is kept for the cache.
                BitmapPair pair = new BitmapPair(false, bitmap, big);

                ReplaceItem replaceItem = new ReplaceItem(uri, replaceMatrix, pair);

                applyItem(item, replaceItem);

                currentStates.put(item.getJigsawItemData().getId(), replaceItem);
            }
        }
    }

    /**
     * Notified at the end of dismiss, after confirm, after cancel, or on any other call to
     * dismiss.
     */
    public interface ReplaceFinishListener {
        void onFinished();
    }
}
