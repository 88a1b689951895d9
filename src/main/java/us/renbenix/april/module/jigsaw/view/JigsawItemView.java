/*
 * Ties a view to its typed jigsaw item data and exposes both.
 */
package us.renbenix.april.module.jigsaw.view;

import android.view.View;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface JigsawItemView<T extends JigsawData.JigsawItemData> {

    T getJigsawItemData();

    View getView();

}
