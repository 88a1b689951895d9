package mvp;

/**
 * A view that a presenter can be attached to.
 */
public interface BaseView {
}
