/*
 * Loads every poster category synchronously as soon as a view attaches and hands the list to that
 * view. attachView casts its argument, so it needs a PosterView. The Context passed to the
 * constructor is ignored.
 */
package poster.category;

import android.content.Context;

import java.util.List;

import app.navigation.PosterView;
import mvp.BaseView;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;

/**
 * 全部海报分类
 */
public class PosterAllCategoryPresenter implements PosterCategoryContract {

    PosterView view;

    public PosterAllCategoryPresenter(Context context) {

    }

    @Override
    public void attachView(BaseView v) {
        view = (PosterView) v;
        loadCategories();
    }

    @Override
    public void detachView() {
        view = null;
    }

    private void loadCategories() {
        List<PGProductCategory> categories = PGPosterAPI.getInstance().getAllCategory();

        // Display is skipped when attachView received null.
        if (view != null) {
            view.showCategories(categories);
        }
    }
}
