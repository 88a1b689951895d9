/*
 * View contract through which a presenter delivers the category list to display.
 */
package app.navigation;

import mvp.BaseView;

import java.util.List;

import us.renbenix.resource.lib.model.PGProductCategory;

public interface PosterView extends BaseView {
    void showCategories(List<PGProductCategory> categories);
}
