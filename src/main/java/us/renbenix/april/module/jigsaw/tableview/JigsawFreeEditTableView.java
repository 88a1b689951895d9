/*
 * A JigsawEditTableView whose setData first runs the inherited data binding with the given
 * JigsawData and item view maker, then calls initFreeEdit. The free-edit setup therefore always
 * runs after, and only after, the data is in place.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;

public class JigsawFreeEditTableView extends JigsawEditTableView {
    public JigsawFreeEditTableView(Context context) {
        super(context);
    }

    public JigsawFreeEditTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawFreeEditTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(JigsawData data, JigsawItemViewMaker itemViewMaker) {
        super.setData(data, itemViewMaker);
        initFreeEdit();
    }
}
