/*
 * Base for menus that give the touch table a default edge frame rate of 0.3 when the layout is
 * resizable and has no edge rate of its own, and that remember they did so.
 */
package app.jigsaw.menu;

import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;

public abstract class ResizableMenuBase implements Overlay {

    private boolean edgeFrameApplied;

    public void applyEdgeFrameRate(JigsawData data, JigsawEditTableView editTableView) {
        if (!JigsawHelper.hasEdgeRate(data) && data.getLayoutType() == JigsawData.JigsawLayoutType
                .resizable) {
            editTableView.getJigsawTouchTableView().setEdgeFrameRate(0.3f);
            edgeFrameApplied = true;
        }
    }
    
}
