/*
 * Only a contract; each implementation decides what attaching and detaching do.
 */
package base;

import mvp.BaseView;

/**
 * A presenter that works for one view at a time: attachView hands it the view it fills,
 * detachView lets it go.
 */
public interface BasePresenter {
    void attachView(BaseView view);

    void detachView();
}
