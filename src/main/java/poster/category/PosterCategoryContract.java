package poster.category;

import base.BasePresenter;

/**
 * 海报分类contract
 */
public interface PosterCategoryContract extends BasePresenter {
}
