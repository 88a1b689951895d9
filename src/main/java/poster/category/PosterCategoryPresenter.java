/*
 * Works like the all-category presenter, but narrows the categories by a key that ListUtils
 * derives from the URIs held in BitmapCacheManager. Loading happens synchronously inside
 * attachView, which needs a PosterView.
 */
package poster.category;

import android.content.Context;

import util.ListUtils;

import app.bitmapcache.BitmapCacheManager;

import java.util.List;

import app.navigation.PosterView;
import mvp.BaseView;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;

/**
 * 海报分类presenter
 */
public class PosterCategoryPresenter implements PosterCategoryContract {

    PosterView view;

    public PosterCategoryPresenter(Context context) {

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
        int filterPrimaryKey = ListUtils.getPrimaryKey(BitmapCacheManager.getInstance().getUris());
        List<PGProductCategory> categories;
        // A key of 0 means no filter, so all categories are loaded; any other key, such as 5, goes
        // to the filtering overload of getAllCategory.
        if (filterPrimaryKey == 0) {
            categories = PGPosterAPI.getInstance().getAllCategory();
        } else {
            categories = PGPosterAPI.getInstance().getAllCategory(filterPrimaryKey);
        }

        // Display is skipped when attachView received null.
        if (view != null) {
            view.showCategories(categories);
        }
    }
}
