/*
 * A multi-selection gallery view that pairs a MultiGalleryPresenter with a PreviewController.
 * Presenter callbacks for the count and the selected items go to the controller, and controller
 * requests for reset or removal go back to the presenter. initPresenters must run first, since
 * both fields are assigned only by the factories.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import app.cache.BitmapCache;
import app.gallery.presenter.GalleryPresenter;
import app.gallery.presenter.MultiGalleryPresenter;
import app.gallery.presenter.MultiGalleryPresenterImpl;
import app.photo.view.ImageGridView;

import media.SelectedInfo;

import us.renbenix.april.module.R;

public class PreviewGalleryView extends BaseGalleryView implements ImageGridView {
    private MultiGalleryPresenter galleryPresenter;
    private PreviewController previewController;

    public PreviewGalleryView(Context context) {
        this(context, null);
    }

    public PreviewGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.preview_gallery_layout, this);
    }

    @Override
    public void showPage(int page) {
        // The value the presenter passes here is shown as the toolbar count.
        previewController.updateCount(page);
    }

    @Override
    GalleryController createController() {
        previewController = new PreviewController(this);
        return previewController;
    }

    @Override
    GalleryPresenter createPresenter() {
        galleryPresenter = new MultiGalleryPresenterImpl(getContext());
        return galleryPresenter;
    }

    @Override
    public void showItems(List<SelectedInfo> items) {
        previewController.setSelectedSources2(items);
    }

    protected void resetSelection() {
        galleryPresenter.reset();
    }

    protected void removeItem(SelectedInfo image) {
        // A tapped selected item is removed through the presenter's loadItem.
        galleryPresenter.loadItem(image);
    }

    public void setLimitSize(int size) {
        galleryPresenter.setSelection(size);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after the presenter resumes and resizes the shared bitmap cache to the screen.
        BitmapCache.getInstance().resizeToScreen();
    }
}
