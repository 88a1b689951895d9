/*
 * Single-selection gallery presenter: tapped images are stored through IntentManager2's
 * addOrReplace, using bitmaps from the shared small-image cache. While a view is attached, it
 * observes both BitmapCacheManager and BitmapCache. Its update method turns each event into a
 * refresh or a selection sync and then redraws the grid with the selected uris. Subclasses reuse
 * refresh, update, and the protected imageList, and override only loadImage.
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
import app.gallery.select.IntentManager2;
import app.gallery.select.SelectLibrary;
import app.photo.view.SingleImageGridView;
import media.AlbumInfo;
import media.AlbumSet;
import mediautil.AlbumHelper;
import mediautil.DisplayOptionsFactory;
import mvp.BaseView;
import app.bitmapcache.AddEvent;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.ClearEvent;
import app.bitmapcache.DeleteEvent;
import app.bitmapcache.UriListEvent;

public class SingleGalleryPresenterImpl extends BasePresenter implements SingleGalleryPresenter, Observer {
    protected IntentManager2 imageList;
    private SingleImageGridView gridView;

    /**
     * Each presenter gets its own IntentManager2 over a new SelectLibrary, wired to the shared
     * BitmapCacheManager.
     */
    public SingleGalleryPresenterImpl(Context context) {
        super(context);

        SelectLibrary model = new SelectLibrary();
        imageList = new IntentManager2(model, BitmapCacheManager.getInstance());
    }

    @Override
    public void setSelection(int limit) {
        imageList.setLimit(limit);
        notifyView();
    }

    @Override
    public void detachView() {
        super.detachView();

        gridView = null;
        BitmapCacheManager.getInstance().deleteObserver(this);
        BitmapCache.getInstance().deleteObserver(this);
    }

    /**
     * The view must be both an ImageListView and a SingleImageGridView, or one of the casts
     * throws. Observers are added only here and removed in detachView.
     */
    @Override
    public void attachView(BaseView view) {
        super.attachView(view);
        gridView = (SingleImageGridView) view;
        BitmapCacheManager.getInstance().
                addObserver(this);
        BitmapCache.getInstance().addObserver(this);
    }

    @Override
    public void reset() {
        imageList.clear();
    }

    /**
     * addOrReplace is used, so tapping a new image goes through the replace path rather than
     * toggling; nothing happens when the bitmap is not cached.
     */
    @Override
    public void loadImage(AlbumInfo item) {
        if (!DisplayOptionsFactory.isValidImage(item))
            return;

        Uri uri = item.getUri();
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap != null) {
            imageList.addOrReplace(uri, bitmap);
        }
    }

    /**
     * Nothing happens without storage permission. Otherwise the current album, or the default
     * album when none is set, is set again after the album list reload starts.
     */
    @Override
    public void refresh() {
        BitmapCache cache = BitmapCache.getInstance();
        if (!cache.hasStoragePermission())
            return;

        AlbumSet album = currentAlbum;
        if (album == null)
            album = AlbumHelper.getDefaultAlbum(albumDataSource);

        loadAlbumSet();
        setAlbum(album);
    }

    // reacts to cache and selection events, then redraws the view
    @Override
    public void update(Observable observable, Object data) {
        // A cache change refreshes everything; Clear and UriList events always resync. Add and
        // Delete events resync only when consumePending returns true, and otherwise fall through
        // to the last branch, which syncs to the library only while running. Every path ends in
        // notifyView.
        if (data instanceof CacheChangedEvent) {
            refresh();

        } else if (data instanceof ClearEvent) {
            imageList.syncSelection();
        } else if (data instanceof AddEvent && imageList.consumePending()) {
            imageList.syncSelection();
        } else if (data instanceof DeleteEvent && imageList.consumePending()) {
            imageList.syncSelection();
        } else if (data instanceof UriListEvent) {
            imageList.syncSelection();
        } else {
            if (isRunning())
                imageList.syncToLibrary();
        }

        notifyView();
    }

    /**
     * Skipped once the presenter is destroyed or the grid is detached; only the uri list is shown,
     * with no page count.
     */
    protected void notifyView() {
        if (destroyed.get())
            return;

        if (gridView != null) {
            List<Uri> list = imageList.getUris();
            gridView.showImages(list);
        }
    }
}
