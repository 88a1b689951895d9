/*
 * A poster controller that tints the poster toolbar title and turns on the album grid's
 * avoid-selected-state flag, which the base defaults turn off.
 */
package us.renbenix.april.module.gallery.view;

import android.view.View;

import us.renbenix.april.module.R;

public class HepingController extends PosterController {
    public HepingController(PosterGalleryView galleryView) {
        super(galleryView);
    }

    @Override
    protected void setupDefaults() {
        albumView.setIfAvoidGallerySelectedState(true);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        posterToolbar.setPreviewTitleTintColor(R.color.heping_toolbar_selector_light);
    }
}
