/*
 * Lets a presenter bind to a view and release it later.
 */
package mvp;

public interface Presenter {
    void attachView(BaseView view);

    void detachView();
}
