/*
 * A poster gallery variant whose presenter also receives an image-selected listener and whose
 * controller is a HepingController. It recolours the poster toolbar after the base layout has been
 * inflated.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import app.gallery.presenter.GalleryPresenter;
import app.gallery.presenter.HepingGalleryPresenter;

import us.renbenix.april.module.R;

public class HepingGalleryView extends PosterGalleryView {
    private ImageSelectedListener imageSelectedListener;

    public HepingGalleryView(Context context) {
        super(context);
        // The base constructor has already inflated the layout, so the toolbar lookup finds it.
        initToolbar();
    }

    public HepingGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initToolbar();
    }

    private void initToolbar() {
        // 初始化toolbar
        findViewById(R.id.poster_toolbar).setBackgroundColor(
                getContext().getResources().getColor(R.color.heping_festival_214_icon_color));
    }

    @Override
    GalleryPresenter createPresenter() {
        HepingGalleryPresenter impl = new HepingGalleryPresenter(getContext());
        // The presenter is also stored in the base field so that setLimitSize and resetSelection
        // reach it.
        galleryPresenter = impl;
        // The listener is read only once, when initPresenters creates the presenter, so
        // setImageSelectedListener must be called before initPresenters for the listener to reach
        // it.
        impl.setListener(imageSelectedListener);
        return galleryPresenter;
    }

    @Override
    GalleryController createController() {
        posterController = new HepingController(this);
        return posterController;
    }

    public void setImageSelectedListener(ImageSelectedListener imageSelectedListener) {
        this.imageSelectedListener = imageSelectedListener;
    }

    public interface ImageSelectedListener {
        void onImageSelected(Uri uri, Bitmap bitmap);
    }
}
