/*
 * Keeps the preview's layout list in step with the gallery picks. The constructor subscribes to
 * BitmapCacheManager for pick events and to EventCenter for edited layouts, and release must be
 * called to drop both. Any pick change rebuilds the list on the main thread through refresh, which
 * resets the selection and notifies with index -1. An edited layout replaces one entry and
 * notifies with its index. notifyChanged wraps the list in a JigsawDataSource, picks title or item
 * mode, and sets the matching toolbar icon first.
 */
package manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.bitmapcache.AddEvent;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.ClearEvent;
import app.bitmapcache.DeleteEvent;
import app.bitmapcache.UriListEvent;
import event.EventCenter;
import previewdata.JigsawDataSource;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.model.PreviewState;
import util.ListUtils;
import util.ViewFinder;

/**
 * The collage preview's layouts: those of the chosen ratio for as many photos as are picked in the
 * gallery (the recommended ones: those with that many photo cells), each filled with the picked
 * photos. Built again whenever the picks or the ratio change.
 */
public class FreeDataManager extends DataManager implements Observer {
    /**
     * Main-thread handler, used to move refreshes triggered by pick events from other threads onto
     * the main thread and to defer the first refresh.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole by each refresh, so a caller still holding the list from an earlier
     * getJigsawDataList does not see the new one.
     */
    private List<JigsawData> jigsawDataList = new ArrayList<>();
    /**
     * Index handed to JigsawDataSource: 0 after a rebuild, or the edited index after updateItem.
     */
    private int selectedIndex;

    /**
     * The editor, on its way back, posts the layout as edited: it takes that layout's place.
     */
    private final Observer editedObserver = new Observer() {
        @Override
        public void update(Observable observable, Object event) {
            if (event instanceof PreviewState.PreviewItem) {
                PreviewState.PreviewItem item = (PreviewState.PreviewItem) event;
                // Unchanged items are ignored, so a plain return from the editor leaves the list
                // as it is.
                if (item.changed) {
                    updateItem(item.index, item.data);
                }
            }
        }
    };

    public FreeDataManager(Context context) {
        super(context);
        BitmapCacheManager.getInstance().addObserver(this);
        EventCenter.getInstance().addObserver(editedObserver);
    }

    /**
     * The screen gets the layouts of the photos already picked right after it has set itself up.
     */
    @Override
    public void setCallback(controller.PreviewCallback callback) {
        super.setCallback(callback);
        // Posted rather than run at once, so the screen finishes its own setup before the first
        // onItemChanged or onTitleChanged arrives.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public List<JigsawData> getJigsawDataList() {
        return jigsawDataList;
    }

    @Override
    public void refresh() {
        List<Uri> uris = BitmapCacheManager.getInstance().getUris();
        // The whole list is rebuilt from the current picks, so edits applied earlier through
        // updateItem are replaced.
        jigsawDataList = buildLayouts(uris, getType());
        selectedIndex = 0;
        notifyChanged(-1);
    }

    /**
     * Unpicks every photo; the picks' ClearEvent then empties the list.
     */
    @Override
    public void reset() {
        BitmapCacheManager.getInstance().reset();
    }

    @Override
    public void release() {
        BitmapCacheManager.getInstance().deleteObserver(this);
        EventCenter.getInstance().deleteObserver(editedObserver);
        callback = null;
    }

    @Override
    public void update(Observable observable, final Object event) {
        // Any other event from BitmapCacheManager is ignored.
        if (!(event instanceof AddEvent || event instanceof DeleteEvent || event instanceof ClearEvent
                || event instanceof UriListEvent)) {
            return;
        }
        // Pick events may arrive on any thread; the list and the callback are only touched on the
        // main thread, and directly when the event is already on it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refresh();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * An edited layout comes back from the editor: it replaces the one at index.
     */
    public void updateItem(int index, JigsawData data) {
        // An out-of-range index, such as one saved before a rebuild shrank the list, is dropped
        // without notifying.
        if (index >= 0 && index < jigsawDataList.size()) {
            jigsawDataList.set(index, data);
            selectedIndex = index;
            notifyChanged(index);
        }
    }

    private void notifyChanged(int index) {
        // With no screen attached, before setCallback or after release, the change is kept but not
        // reported.
        if (callback == null) {
            return;
        }
        // Which branch runs is decided by JigsawDataSource.isTitleMode. In both branches the icon
        // is set before the content callback.
        JigsawDataSource source = new JigsawDataSource(jigsawDataList, getType(), selectedIndex,
                ViewFinder.getInstance().dpToPx(16));
        if (source.isTitleMode()) {
            callback.setToolbarIcon(R.drawable.preview_nav_back);
            callback.onTitleChanged(source);
        } else {
            callback.setToolbarIcon(R.drawable.preview_nav_refresh);
            callback.onItemChanged(index, source);
        }
    }

    static List<JigsawData> buildLayouts(List<Uri> uris, LayoutDataMaker.LayoutType type) {
        List<JigsawData> result = new ArrayList<>();
        // With no picks the result is an empty list, and LayoutDataMaker is never asked.
        int count = ListUtils.size(uris);
        if (count == 0) {
            return result;
        }
        // A null result from copyLayouts also gives an empty list.
        List<JigsawData> layouts = LayoutDataMaker.getInstance().copyLayouts(count, type);
        if (layouts == null) {
            return result;
        }
        for (JigsawData layout : layouts) {
            // Only the recommended type is filtered by cell count; other types keep every layout
            // returned. Example: with 3 picks, the recommended type keeps only the layouts that
            // have exactly 3 PhotoItemData cells.
            if (type != LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED || countPhotoCells(layout) == count) {
                result.add(layout);
            }
        }
        // Photos are placed before the matrices are updated, so the centre crop is computed for
        // the photo actually in each cell.
        LayoutDataMaker.replacePhotoUrisAll(result, uris, false, true);
        // Each photo starts centre-cropped in its cell, as the thumbnails show it.
        JigsawDataTools.updateAllPhotoMatrices(result);
        return result;
    }

    private static int countPhotoCells(JigsawData layout) {
        int cells = 0;
        // Only PhotoItemData entries count as cells; other item kinds in the layout are skipped.
        for (JigsawData.JigsawItemData item : layout.getJigsawItemDataList()) {
            if (item instanceof PhotoItemData) {
                cells++;
            }
        }
        return cells;
    }
}
