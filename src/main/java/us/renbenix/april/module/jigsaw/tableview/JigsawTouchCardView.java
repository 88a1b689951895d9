/*
 * A JigsawTouchTableView that adds an onInit step after the inherited initialize. It also changes
 * setLayoutParams: the params are adjusted through LayoutParamsUtils before being applied to
 * itself. A separate FrameLayout size made from the caller's original width and height is passed
 * on to contentView when that field is set.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.util.LayoutParamsUtils;

public class JigsawTouchCardView extends JigsawTouchTableView {

    private JigsawTouchTableView contentView;

    public JigsawTouchCardView(Context context) {
        super(context);
        initialize();
    }

    public JigsawTouchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public JigsawTouchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // onInit has an empty body here, so it adds nothing beyond the inherited initialize.
        onInit();
    }

    public JigsawTouchTableView getJigsawTouchTableView() {
        // Returns this same instance typed as JigsawTouchTableView, not a separate child view.
        return this;
    }

    public void onInit() {

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Width and height are read before LayoutParamsUtils.adjust runs, so contentView receives
        // the caller's requested size even if adjust changes params.
        int width = params.width;
        int height = params.height;
        LayoutParamsUtils.adjust(params, getContext());
        super.setLayoutParams(params);
        FrameLayout.LayoutParams pathParams = new FrameLayout.LayoutParams(width, height);
        if (contentView != null) {
            contentView.setLayoutParams(pathParams);
        }
    }
}
