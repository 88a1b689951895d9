/*
 * Contract shared by the gallery screens: lifecycle resume and pause, choosing an album, handling
 * a tapped image, and reloading.
 */
package app.gallery.presenter;

import media.AlbumInfo;
import media.AlbumSet;
import mvp.Presenter;

public interface GalleryPresenter extends Presenter {
    public void resume();

    public void pause();

    public void setAlbum(AlbumSet album);

    public void loadImage(AlbumInfo item);

    public void refresh();
}
