/*
 * Multi-select gallery presenter: tapped album images are added to a PreviewHandle selection, and
 * tapped selected items are toggled, both using bitmaps from the shared cache. While a view is
 * attached, it observes both BitmapCacheManager and BitmapCache. Its update method maps each event
 * to a refresh or a selection sync and then redraws the grid. attachView and detachView must be
 * called in pairs, because the observers are registered on shared singletons and would otherwise
 * keep receiving events.
 */
package app.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.cache.BitmapCache;
import app.cache.BitmapCache.CacheChangedEvent;
import app.gallery.select.PreviewHandle;
import app.gallery.select.SelectLibrary;
import app.photo.view.ImageGridView;
import util.ListUtils;
import media.AlbumInfo;
import media.AlbumSet;
import media.SelectedInfo;
import mediautil.AlbumHelper;
import mediautil.DisplayOptionsFactory;
import mvp.BaseView;
import app.bitmapcache.AddEvent;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.ClearEvent;
import app.bitmapcache.DeleteEvent;
import app.bitmapcache.UriListEvent;

public class MultiGalleryPresenterImpl extends BasePresenter implements MultiGalleryPresenter, Observer {

    private PreviewHandle selection;
    private ImageGridView gridView;

    /**
     * The selection model is created here, one per presenter, and is wired to the shared
     * BitmapCacheManager.
     */
    public MultiGalleryPresenterImpl(Context context) {
        super(context);

        SelectLibrary model = new SelectLibrary();
        selection = new PreviewHandle(model, BitmapCacheManager.getInstance());
    }

    @Override
    public void setSelection(int limit) {
        selection.setLimit(limit);
        notifyView();
    }

    /**
     * super.detachView clears the base view first; then the grid reference is dropped and both
     * observer registrations are removed, so later cache events no longer reach this presenter.
     */
    public void detachView() {
        super.detachView();
        gridView = null;
        BitmapCacheManager.getInstance().deleteObserver(this);
        BitmapCache.getInstance().deleteObserver(this);
    }

    /**
     * The same object is cast to both ImageListView and ImageGridView, so the attached view must
     * implement both, or a ClassCastException is thrown.
     */
    public void attachView(BaseView view) {
        super.attachView(view);
        gridView = (ImageGridView) view;
        BitmapCacheManager.getInstance().addObserver(this);
        BitmapCache.getInstance().addObserver(this);
    }

    /**
     * Tapping an already selected item goes through addOrDelete, which toggles it, while loadImage
     * uses addOrReplace; nothing happens when the bitmap is not cached.
     */
    public void loadItem(SelectedInfo item) {
        if (!DisplayOptionsFactory.isValidSelection(item))
            return;

        Uri uri = item.getUri();
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap != null) {
            selection.addOrDelete(uri, bitmap);
        }
    }

    @Override
    public void loadImage(AlbumInfo item) {
        if (!DisplayOptionsFactory.isValidImage(item))
            return;

        Uri uri = item.getUri();
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap != null) {
            selection.addOrReplace(uri, bitmap);
        }
    }

    /**
     * Nothing happens without storage permission. When no album has been chosen yet, the default
     * album from the data source is used; the album list is reloaded and the album is set again,
     * which moves the load callback onto it.
     */
    public void refresh() {
        BitmapCache cache = BitmapCache.getInstance();
        if (!cache.hasStoragePermission())
            return;

        AlbumSet album = currentAlbum;
        if (album == null) {
            album = AlbumHelper.getDefaultAlbum(albumDataSource);
        }

        loadAlbumSet();
        setAlbum(album);
    }

    // reacts to cache and selection events, then redraws the view
    public void update(Observable observable, Object data) {
        // A cache change reloads everything. Clear and UriList events always resync the selection.
        // Add and Delete events resync only when consumePending returns true, and consumePending
        // is called only for those two event types. Any other case, including an Add or Delete
        // whose pending check fails, syncs the selection to the library only while running.
        // notifyView then runs in every case.
        if (data instanceof CacheChangedEvent)
            refresh();
        else if (data instanceof ClearEvent) {
            selection.syncSelection();
        } else if (data instanceof AddEvent && selection.consumePending()) {
            selection.syncSelection();
        } else if (data instanceof DeleteEvent && selection.consumePending()) {
            selection.syncSelection();
        } else if (data instanceof UriListEvent) {
            selection.syncSelection();
        } else {
            if (isRunning())
                selection.syncToLibrary();
        }

        notifyView();
    }

    public void reset() {
        selection.clear();
    }

    /**
     * The page count passed to showPage is the number of selected uris, and the uris and the
     * SelectedInfo items are drawn from the same selection state.
     */
    protected void notifyView() {
        if (destroyed.get())
            return;

        if (gridView != null) {
            List<Uri> result = selection.getUris();
            List<SelectedInfo> items = selection.getSelectedItems();
            gridView.showPage(ListUtils.size(result));
            gridView.showImages(result);
            gridView.showItems(items);
        }
    }
}
