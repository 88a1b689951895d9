/*
 * A replace controller that tints the tab view with a festival colour and a selector, and turns on
 * the grid's avoid-selected-state flag.
 */
package us.renbenix.april.module.gallery.view;

import android.view.View;

import us.renbenix.april.module.R;

public class HepingJoinController extends ReplaceController {
    public HepingJoinController(ReplaceGalleryView galleryView) {
        super(galleryView);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

        int toolbarColor = view.getContext().getResources().getColor(R.color.heping_festival_214_icon_color);
        // tabView has already been set by the ReplaceController constructor, so it can be tinted
        // here in findViews.
        tabView.setTabTintColor(toolbarColor, R.color.heping_toolbar_selector_light_3);
    }

    @Override
    protected void setupDefaults() {
        albumView.setIfAvoidGallerySelectedState(true);
    }
}
