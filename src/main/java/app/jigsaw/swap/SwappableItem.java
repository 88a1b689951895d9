/*
 * An item a swap handler can drag: its view, its layout data and its handler link.
 */
package app.jigsaw.swap;

import android.view.View;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface SwappableItem {
    public View getView();
    public void setSwapTableView(SwapHandler view);
    public JigsawData.JigsawItemData getJigsawItemData();
}
