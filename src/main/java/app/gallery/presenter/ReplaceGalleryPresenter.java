/*
 * Gallery presenter contract for replacing one image, with a ReplaceListener set through
 * setCallback.
 */
package app.gallery.presenter;

import media.AlbumInfo;
import us.renbenix.april.module.gallery.view.ReplaceGalleryView.ReplaceListener;

public interface ReplaceGalleryPresenter extends GalleryPresenter {
    void replaceImage(AlbumInfo item);

    void setCallback(ReplaceListener callback);
}
