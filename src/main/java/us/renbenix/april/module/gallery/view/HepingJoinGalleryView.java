/*
 * A replace gallery variant that uses a HepingJoinController and a presenter given an
 * image-selected listener.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import app.gallery.presenter.GalleryPresenter;
import app.gallery.presenter.HepingReplaceGalleryPresenter;

public class HepingJoinGalleryView extends ReplaceGalleryView {

    private HepingGalleryView.ImageSelectedListener imageSelectedListener;

    public HepingJoinGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HepingJoinGalleryView(Context context) {
        super(context);
    }

    @Override
    GalleryPresenter createPresenter() {
        HepingReplaceGalleryPresenter impl = new HepingReplaceGalleryPresenter(getContext());
        // The presenter is kept in the base field so that setCurrentItem and setOnReplaceListener
        // reach it.
        galleryPresenter = impl;
        // The listener is read only when initPresenters creates the presenter; a listener set
        // later does not reach it.
        impl.setListener(imageSelectedListener);
        return galleryPresenter;
    }

    public void setImageSelectedListener(HepingGalleryView.ImageSelectedListener imageSelectedListener) {
        this.imageSelectedListener = imageSelectedListener;
    }

    @Override
    GalleryController createController() {
        // Stored in replaceController so page, shield and scroll calls reach this controller.
        replaceController = new HepingJoinController(this);
        return replaceController;
    }

}
