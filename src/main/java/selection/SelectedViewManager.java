/*
 * Keeps one selected cell at a time and copies its bounds onto a single overlay view that the
 * constructor adds to the table. select moves a layout-change listener from the old cell's view to
 * the new one, so each later relayout or resize of the cell runs showFrame again. clearSelection
 * and destroy remove that listener before they drop the cell. The flags set by the setters are
 * read only when showFrame runs, so apart from setScrollNode they take effect at the next select
 * or the next layout of the cell.
 */
package selection;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.FrameSelectedView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;

/**
 * Draws the focus frame around the selected cell of a touch table (a FrameSelectedView over the
 * table), with drag handles on the edges that are seams, and follows the cell while it changes
 * size. While selection is disabled, select does nothing; while not selectable (a swap drag is
 * on) the frame marks the drop target, without handles.
 */
public class SelectedViewManager {
    private final JigsawTouchTableView table;
    private final FrameSelectedView frameView;
    /**
     * Half the selected-view dimension, rounded. The overlay's negative margins make it reach this
     * far past the table on every side.
     */
    private final int offset;
    private boolean selectionEnabled = true;
    private boolean selectable = true;
    private boolean freeMode;
    private boolean scrollNode = true;
    private int roundedSize;
    private JigsawEditableView selectedView;
    private JigsawData.JigsawItemData selectedData;

    /**
     * Registered only on the view of the selected cell; it reads that cell's layout params and
     * translation again after each layout pass.
     */
    private final View.OnLayoutChangeListener followListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (selectedView != null) {
                showFrame();
            }
        }
    };

    public SelectedViewManager(JigsawTouchTableView table) {
        this.table = table;
        frameView = new FrameSelectedView(table.getContext());
        // Example: a dimension of 21 px gives 10.5, which rounds to 11, so the overlay overhangs
        // the table by 11 px on each side.
        offset = Math.round(table.getResources().getDimension(R.dimen.layout_selected_view_size) * 0.5f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = -offset;
        lp.topMargin = -offset;
        lp.rightMargin = -offset;
        lp.bottomMargin = -offset;
        // With clipping on, the table would cut off the part of the overlay that its negative
        // margins push outside the table's bounds.
        table.setClipChildren(false);
        table.addView(frameView, lp);
    }

    public void select(JigsawEditableView view, JigsawData.JigsawItemData data) {
        // A null view, or selection being disabled, leaves the current selection and frame as they
        // are.
        if (!selectionEnabled || view == null) {
            return;
        }
        // The listener comes off the previous cell first; otherwise every earlier cell would keep
        // it and redraw the frame each time it lays out.
        if (selectedView != null) {
            selectedView.getView().removeOnLayoutChangeListener(followListener);
        }
        selectedView = view;
        selectedData = data;
        view.getView().addOnLayoutChangeListener(followListener);
        showFrame();
    }

    private void showFrame() {
        View view = selectedView.getView();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The rect is the cell's padded content area, taken from its margin layout params rather
        // than its measured position. This assumes those params are MarginLayoutParams that hold
        // exact pixel sizes. Example: leftMargin 100, width 300 and paddings of 10 give left 110
        // and right 390.
        Rect rect = new Rect(lp.leftMargin + view.getPaddingLeft(), lp.topMargin + view.getPaddingTop(),
                lp.leftMargin + lp.width - view.getPaddingRight(), lp.topMargin + lp.height - view.getPaddingBottom());
        // Translation is rounded to whole pixels and added, so a translated cell is framed where
        // it is drawn.
        rect.offset(Math.round(view.getTranslationX()), Math.round(view.getTranslationY()));
        // All four conditions are needed for handles; when selectedData is null, each per-side
        // expression below short-circuits before it calls selectedData.
        boolean handles = selectable && !freeMode && scrollNode && selectedData != null;
        frameView.setScrollNode(handles);
        // A side gets a handle only when its border flag is false. Example: a cell whose
        // isLeftBorder and isTopBorder are true gets handles on the right and bottom only.
        frameView.setRect(rect,
                handles && !selectedData.isLeftBorder(), handles && !selectedData.isTopBorder(),
                handles && !selectedData.isRightBorder(), handles && !selectedData.isBottomBorder(),
                roundedSize);
    }

    public void clearSelection() {
        if (selectedView != null) {
            selectedView.getView().removeOnLayoutChangeListener(followListener);
        }
        selectedView = null;
        selectedData = null;
        // The overlay is given a null rect but stays in the table, ready for the next select.
        frameView.setRect(null, roundedSize);
    }

    /**
     * Reports the overlay's own selected state, not whether selectedView is set.
     */
    public boolean isSelected() {
        return frameView.isSelected();
    }

    /**
     * The overlay leaves the table here, so any later select would only update a detached view.
     */
    public void destroy() {
        clearSelection();
        table.removeView(frameView);
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setRoundedSize(int roundedSize) {
        this.roundedSize = roundedSize;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    /**
     * Unlike the other setters, this one redraws at once when a cell is selected.
     */
    public void setScrollNode(boolean scrollNode) {
        this.scrollNode = scrollNode;
        if (selectedView != null) {
            showFrame();
        }
    }
}
