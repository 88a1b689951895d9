/*
 * Gallery presenter contract that adds a selection limit, toggling of a selected item, and reset.
 */
package app.gallery.presenter;

import media.SelectedInfo;

public interface MultiGalleryPresenter extends GalleryPresenter {
    public void setSelection(int limit);

    public void loadItem(SelectedInfo item);

    void reset();
}
