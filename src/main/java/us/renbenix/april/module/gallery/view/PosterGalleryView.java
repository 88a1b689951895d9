/*
 * A gallery view for picking images with a SingleGalleryPresenter and a PosterController. It
 * inflates its layout in the constructor, and the owner must call initPresenters before using the
 * limit or reset calls.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import app.cache.BitmapCache;
import app.gallery.presenter.GalleryPresenter;
import app.gallery.presenter.SingleGalleryPresenter;
import app.gallery.presenter.SingleGalleryPresenterImpl;
import app.photo.view.SingleImageGridView;

import us.renbenix.april.module.R;

public class PosterGalleryView extends BaseGalleryView implements SingleImageGridView {
    protected PosterController posterController;
    /**
     * A typed reference to the same presenter that is returned to the base, giving access to the
     * selection and reset calls that the base type lacks.
     */
    protected SingleGalleryPresenter galleryPresenter;

    public PosterGalleryView(Context context) {
        this(context, null);
    }

    public PosterGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.poster_gallery_layout, this);
    }

    public void setLimitSize(int size) {
        galleryPresenter.setSelection(size);
    }

    protected void resetSelection() {
        galleryPresenter.reset();
    }

    @Override
    GalleryController createController() {
        posterController = new PosterController(this);
        return posterController;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after the presenter resumes and resizes the shared bitmap cache to the screen.
        BitmapCache.getInstance().resizeToScreen();
    }

    @Override
    GalleryPresenter createPresenter() {
        galleryPresenter = new SingleGalleryPresenterImpl(getContext());
        return galleryPresenter;
    }
}
