/*
 * Adapts the free-layout table view to posters. In fixed layouts it turns off scroll nodes after
 * edit-state setup and also ignores later requests to turn them on. A touch-down that lands on the
 * icon of any poster icon frame is not handled here; every other touch-down goes to the base
 * class. Alignment helpers are created only for the free, apectresizable and fixed layout types,
 * and poster text is written into the first text frame found.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.watermark.BaseMark;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawTextFrameImageView;

public class JigsawPosterTableView extends JigsawFreeTableView {

    public JigsawPosterTableView(Context context) {
        super(context);
    }

    public JigsawPosterTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawPosterTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initEditState() {
        super.initEditState();
        // Runs after the base setup so the fixed-layout choice replaces whatever the base class
        // set on the selection manager.
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.fixed) {
            this.selectedViewManager.setScrollNode(false);
        }
    }

    @Override
    protected void resetIconFocus(BaseMark currentMark) {
        super.resetIconFocus(currentMark);
        // The base reset runs first, then icon focus is cleared on every poster icon frame,
        // whichever mark is passed in.
        for (JigsawItemView item : getJigsawItemViewList()) {
            if (item instanceof JigsawPosterIconFrame) {
                ((JigsawPosterIconFrame)item).setIconFocusState(false);
            }
        }
    }

    @Override
    public boolean handleTouchDown(MotionEvent event) {
        boolean isAtIconTouched = false;
        // The scan stops at the first icon frame whose icon contains the touch point.
        for (JigsawItemView item : getJigsawItemViewList()) {
            if (item instanceof JigsawPosterIconFrame
                    && ((JigsawPosterIconFrame)item).isTouchOnIcon(event.getX(), event.getY())) {
                isAtIconTouched = true;
                break;
            }
        }

        // Returning false here skips the base touch-down handling entirely for icon touches.
        if (isAtIconTouched) {
            return false;
        }

        return super.handleTouchDown(event);
    }

    @Override
    public void initAlignment() {
        // Any other layout type gets no align helper.
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.free || jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable  || jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.fixed) {
            createAlignHelper();
        }
    }

    @Override
    public void setScrollNode(boolean value) {
        // Fixed layouts drop the request, which keeps scroll nodes off as set in initEditState.
        if(jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.fixed) {
            return;
        } else {
            super.setScrollNode(value);
        }
    }

    public void setTextPosterContent(String content) {
        // Only the first text frame in the view-group list receives the content; if there is none,
        // nothing changes.
        for (JigsawEditableView viewGroup : getJigsawViewGroupList()) {
            if (viewGroup instanceof JigsawTextFrameImageView) {
                ((JigsawTextFrameImageView)viewGroup).setShapeText(content);
                break;
            }
        }
    }

}
