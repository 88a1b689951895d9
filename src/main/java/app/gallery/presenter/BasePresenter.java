/*
 * Shared base for the gallery presenters. It builds one EnvironmentImpl that serves both as the
 * album data source and as the backing for the ImageSyncController. Album data arrives
 * asynchronously: setAlbum and loadAlbumSet register callbacks, and those callbacks call the
 * protected onAlbumLoaded and onAlbumSetLoaded hooks, which subclasses override. Both hooks check
 * the destroyed flag and a null view before drawing, so results that arrive after detachView are
 * dropped. loadBitmap only looks up small-image bitmaps in the shared BitmapCache by uri.
 */
package app.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

import app.cache.BitmapCache;
import app.gallery.select.Environment2;
import app.gallery.select.EnvironmentImpl;
import app.gallery.select.ImageSyncController;
import app.image.ImageOptions;
import app.photo.view.ImageListView;
import util.ListUtils;
import cachekey.ImageCacheKey;
import media.AlbumList;
import media.AlbumSet;
import media.MediaData;
import mediautil.AlbumHelper;
import mvp.BaseView;
import us.renbenix.april.module.common.intent.IntentManager;

public abstract class BasePresenter implements GalleryPresenter {
    protected Environment2 albumDataSource;
    protected ImageSyncController imageLoader;
    private boolean running;
    protected ImageListView view;
    protected AlbumSet currentAlbum;
    protected AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * The same EnvironmentImpl instance backs both albumDataSource and imageLoader, so both read
     * albums through one environment built from this context.
     */
    public BasePresenter(Context context) {
        EnvironmentImpl environment = new EnvironmentImpl(context);
        albumDataSource = environment;
        imageLoader = new ImageSyncController(environment);
    }

    /**
     * The running flag set here is read by subclasses through isRunning, and it decides whether
     * unmatched cache events sync the selection to the library.
     */
    @Override
    public void resume() {
        running = true;
        imageLoader.startAll();

    }

    @Override
    public void pause() {
        running = false;
        imageLoader.stopAll();

    }

    /**
     * This is held in a field so the same object is passed to addCallback and removeCallback; a
     * new instance would not match and could not be removed.
     */
    private MediaData.Callback albumCallback = new MediaData.Callback<AlbumSet>() {
        @Override
        public void onLoaded(AlbumSet album) {
            AlbumHelper.prepareAlbum(album);
            BasePresenter.this.onAlbumLoaded(album);
        }
    };

    protected void onAlbumLoaded(AlbumSet album) {
        if (destroyed.get())
            return;

        if (view != null)
            view.showState(album);

    }

    /**
     * A loaded album is drawn at once, while an unloaded one gets albumCallback and is drawn when
     * its data arrives. In both branches the callback is first removed from the previous album, so
     * a late result from that album cannot overwrite the new one. When album is null and not
     * reported loaded, neither branch runs and currentAlbum keeps its old value.
     */
    @Override
    public void setAlbum(AlbumSet album) {
        if (AlbumHelper.isLoaded(album)) {
            if (currentAlbum != null)
                currentAlbum.removeCallback(albumCallback);

            // onAlbumLoaded runs before currentAlbum is reassigned, so an override that reads
            // currentAlbum still sees the previous album here.
            onAlbumLoaded(album);
            currentAlbum = album;

        } else if (album != null) {
            if (currentAlbum != null)
                currentAlbum.removeCallback(albumCallback);
            // the album is shown once its data arrives through the callback
            album.addCallback(albumCallback);
            imageLoader.setPrimaryListener(album);
            currentAlbum = album;
        }
    }

    private MediaData.Callback albumSetCallback = new MediaData.Callback<AlbumList>() {

        @Override
        public void onLoaded(AlbumList albumSet) {
            AlbumHelper.prepareAlbumList(albumSet);
            BasePresenter.this.onAlbumSetLoaded(albumSet);
        }
    };

    /**
     * AlbumList.create can return null; in that case no callback is attached and onAlbumSetLoaded
     * never fires for this call.
     */
    public void loadAlbumSet() {
        AlbumList albumSet = AlbumList.create(albumDataSource);
        if (albumSet != null) {
            albumSet.addCallback(albumSetCallback);
            imageLoader.setSecondaryListener(albumSet);
        }
    }

    protected void onAlbumSetLoaded(AlbumList albumSet) {
        if (destroyed.get())
            return;
        insertAlbum(albumSet);
        if (view != null)
            view.showOptions(albumSet);
    }

    /**
     * Only when IntentManager reports an edit request is the intent album put at index 0, so it is
     * listed first in the options shown by the view.
     */
    protected void insertAlbum(AlbumList albumSet) {
        if (IntentManager.getInstance().hasEditRequest()) {
            if (albumSet != null) {
                AlbumSet albumInfo = AlbumHelper.getIntentAlbum(albumDataSource);
                if (albumInfo != null) {
                    ListUtils.insert(albumSet.getAlbums(), 0, albumInfo);
                }
            }
        }
    }

    protected boolean isRunning() {
        return this.running;
    }

    /**
     * The cache key pairs the uri with ImageOptions.smallImageRequest, so only bitmaps cached
     * under that option are found; callers treat a null result as no image.
     */
    protected Bitmap loadBitmap(Uri uri) {
        if (uri == null)
            return null;

        ImageCacheKey key = new ImageCacheKey(uri, ImageOptions.smallImageRequest);
        BitmapCache cache = BitmapCache.getInstance();
        return cache.getBitmap(key);
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * The cast throws ClassCastException unless the view is an ImageListView.
     */
    @Override
    public void attachView(BaseView view) {
        this.view = (ImageListView) view;
    }

}
