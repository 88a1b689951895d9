/*
 * Photo list view that also shows a page number and a list of selected items.
 */
package app.photo.view;

import java.util.List;

import media.SelectedInfo;

public interface ImageGridView extends ImageListView {

    void showPage(int page);

    void showItems(List<SelectedInfo> items);
}
