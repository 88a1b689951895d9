/*
 * Gallery presenter contract adding a selection limit and a reset.
 */
package app.gallery.presenter;

public interface SingleGalleryPresenter extends GalleryPresenter {
    void setSelection(int limit);

    void reset();
}
