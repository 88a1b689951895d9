/*
 * Table view used inside JigsawScrollTouchTableView for splice layouts. Scroll nodes are always
 * off, and touch-down is never handled here. The scroll offset is taken from the scroll parent
 * when there is one. Data changes lock the parent's scrolling and then notify an optional focus
 * listener; item removal unlocks it. getNearCenterViewGroupIndex picks the item whose center is
 * closest to the center of the visible area.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import util.ViewFinder;

import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;

public class JigsawSpliceTableView extends JigsawFreeTableView {

    private OnItemGainFocusListener gainFocusListener;

    public JigsawSpliceTableView(Context context) {
        super(context);
    }

    public JigsawSpliceTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawSpliceTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initEditState() {
        super.initEditState();
        // Set after the base setup, so splice selections never draw edge scroll handles.
        this.selectedViewManager.setScrollNode(false);
    }

    @Override
    public boolean handleTouchDown(MotionEvent event) {
        // Always false, so none of the base touch-down handling runs for this table.
        return false;
    }

    @Override
    public Point getScrollOffset(float scale) {
        ViewParent parent = getParent();
        // Inside the scroll container, the offset comes from the container's computeScrollPoint.
        // Anywhere else, the base calculation is used.
        if (parent != null && parent instanceof JigsawScrollTouchTableView) {
            return ((JigsawScrollTouchTableView)parent).computeScrollPoint(scale);
        }

        return super.getScrollOffset(scale);
    }

    public int getNearCenterViewGroupIndex() {
        Rect pixelRect = new Rect(0, 0, getVisualWidth(), getVisualHeight());
        Rect visualRect = ViewFinder.offsetByScroll(pixelRect);

        // The table height is the starting threshold, so items farther than that from the visible
        // center never win. If none is closer, index 0 is returned. For example, a visible center
        // of (500, 800) and an item center of (500, 1100) gives a distance of 300.
        float maxDistance = getTableViewHeight();
        int resultIndex = 0;
        for (int i = 0; i < getJigsawViewGroupList().size(); i++) {
            JigsawItemView item = getJigsawItemViewList().get(i);
            Rect rect = JigsawDataTools.toPixelRect(getTableViewWidth(), getTableViewHeight(), item.getJigsawItemData().getRectF());
            double distance = Math.sqrt(Math.pow((visualRect.centerX() - rect.centerX()), 2) + Math.pow((visualRect.centerY() - rect.centerY()), 2));
            if (distance < maxDistance) {
                maxDistance = (float)distance;
                resultIndex = i;
            }
        }

        return resultIndex;
    }

    public interface OnItemGainFocusListener {
        void onGainFocus();
    }

    @Override
    protected void onDataChanged() {
        ((JigsawScrollTouchTableView)getParent()).setScrollLocked(true);
        if (gainFocusListener != null) {
            gainFocusListener.onGainFocus();
        }
    }

    @Override
    protected void onItemRemoved() {
        ((JigsawScrollTouchTableView)getParent()).setScrollLocked(false);
    }

    public void fillItemRect(JigsawSpliceFrameImageView frameImageView, Rect outRect) {
        // Converts the frame's relative rect into this table's pixel size and copies it into
        // outRect.
        outRect.set(JigsawDataTools.toPixelRect(getTableViewWidth(), getTableViewHeight(), frameImageView.getJigsawItemData().getRectF()));
    }

    /**
     * Holds one listener; a new call replaces the old one, and null disables notification.
     */
    public void setOnItemGainFocusListener(OnItemGainFocusListener gainFocusListener) {
        this.gainFocusListener = gainFocusListener;
    }

}
