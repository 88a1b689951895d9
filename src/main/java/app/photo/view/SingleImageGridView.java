package app.photo.view;

/**
 * The view of a gallery that picks photos one tap at a time (the poster gallery).
 */
public interface SingleImageGridView extends ImageListView {
}
