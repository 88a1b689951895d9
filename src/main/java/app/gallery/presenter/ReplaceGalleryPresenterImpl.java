/*
 * Presenter for picking a replacement image. A GalleryReplacer capped at one image holds the
 * chosen uri and bitmap, and the view is redrawn with its uris after each change. When the album
 * list loads, the intent album and then the preferred album are each inserted at index 0, and the
 * first album is shown if none is current. Fixed albums skip the callback path in setAlbum and are
 * drawn at once.
 */
package app.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

import app.gallery.select.GalleryReplacer;
import app.gallery.select.SelectLibrary;
import util.ListUtils;
import log.Logger;
import media.AlbumInfo;
import media.AlbumList;
import media.AlbumSet;
import mediautil.AlbumHelper;
import mediautil.DisplayOptionsFactory;
import us.renbenix.april.module.gallery.view.ReplaceGalleryView.ReplaceListener;

public class ReplaceGalleryPresenterImpl extends BasePresenter implements ReplaceGalleryPresenter {
    private GalleryReplacer replaceModel;

    /**
     * With the limit set to 1, the replace model holds at most one chosen image.
     */
    public ReplaceGalleryPresenterImpl(Context context) {
        super(context);
        replaceModel = new GalleryReplacer(new SelectLibrary());
        replaceModel.setLimit(1);
    }

    // shows the first album when none has been selected yet
    private void ensureAlbumSelected(AlbumList albumSet) {
        if (albumSet == null) {
            Logger.log("ReplaceGalleryPresenterImpl :checkRefreshAlbum: albumSet is null");
            return;
        }

        List<AlbumSet> albumArray = albumSet.getAlbums();
        if (ListUtils.isEmpty(albumArray)) {
            Logger.log("ReplaceGalleryPresenterImpl :checkRefreshAlbum: albumArray is null");
            return;
        }

        // This only draws the first album; currentAlbum stays null, so each later album-list load
        // draws the first album again until setAlbum is called.
        if (currentAlbum == null)
            onAlbumLoaded(albumArray.get(0));
    }

    /**
     * AlbumHelper picks the preferred album from the data source and list; when it returns null,
     * the list is left unchanged.
     */
    private void chooseAlbum(AlbumList albumSet) {
        AlbumSet album = AlbumHelper.getPreferredAlbum(albumDataSource, albumSet);
        if (album != null) {
            ListUtils.insert(albumSet.getAlbums(), 0, album);
        }
    }

    @Override
    protected void onAlbumSetLoaded(AlbumList albumSet) {
        if (destroyed.get())
            return;
        // Order matters: insertAlbum puts the intent album at 0, then chooseAlbum puts the
        // preferred album at 0 and pushes the intent album to 1, and ensureAlbumSelected then
        // shows whichever album ends up at index 0.
        insertAlbum(albumSet);
        chooseAlbum(albumSet);
        ensureAlbumSelected(albumSet);
        if (view != null)
            view.showOptions(albumSet);
    }

    /**
     * Unlike loadImage, this clears the model before storing the new image. The bitmap is passed
     * on even when the cache lookup returned null.
     */
    @Override
    public void replaceImage(AlbumInfo item) {
        if (!DisplayOptionsFactory.isValidImage(item))
            return;

        Uri uri = item.getUri();

        Bitmap bitmap = loadBitmap(uri);

        replaceModel.clear();
        replaceModel.replaceImage(uri, bitmap);
        notifyView();
    }

    /**
     * A fixed album is drawn immediately; no callback is added to it, and none is removed from the
     * previous album, unlike in super.setAlbum.
     */
    @Override
    public void setAlbum(AlbumSet album) {
        if (AlbumHelper.isFixedAlbum(album)) {
            onAlbumLoaded(album);
            currentAlbum = album;
        } else {
            super.setAlbum(album);
        }
    }

    @Override
    public void loadImage(AlbumInfo item) {
        if (!DisplayOptionsFactory.isValidImage(item))
            return;
        Uri uri = item.getUri();
        Bitmap bitmap = loadBitmap(uri);

        replaceModel.replaceImage(uri, bitmap);
        notifyView();
    }

    /**
     * Draws only the replace model's uris; this overrides nothing in BasePresenter, and the
     * replace methods above call it directly.
     */
    protected void notifyView() {
        if (destroyed.get())
            return;

        if (view != null) {
            List<Uri> result = replaceModel.getUris();
            view.showImages(result);
        }
    }

    @Override
    public void setCallback(ReplaceListener callback) {
        this.replaceModel.setListener(callback);
    }

    /**
     * Only the album list is reloaded here; there is no storage-permission check, and the current
     * album is not set again.
     */
    @Override
    public void refresh() {
        loadAlbumSet();
    }
}
