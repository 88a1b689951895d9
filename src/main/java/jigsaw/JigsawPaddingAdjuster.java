/*
 * Sets per-cell padding on a list of jigsaw item views. Sides on the collage border get an outer
 * gap and sides shared with a neighbour get an inner gap, each gap being rate times size rounded
 * to whole pixels. The inner pass rewrites only non-border sides and the outer pass only border
 * sides, so either can change without undoing the other. In the layout variants each item also
 * receives its content size before and after the change through setBounds. Content size is the
 * layout-params size minus padding. Static helpers compute the same gaps and content sizes for
 * single items.
 */
package jigsaw;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;

public class JigsawPaddingAdjuster implements JigsawAdjuster {

    /**
     * Held by reference, so items added to this list later are included in later passes.
     */
    private List<JigsawEditableView> items;
    private int spacing;
    private int borderWidth;

    public JigsawPaddingAdjuster(List<JigsawEditableView> items, int spacing, int borderWidth) {
        this.spacing = spacing;
        this.borderWidth = borderWidth;
        this.items = items;
    }

    /**
     * The inner gap is round(innerRate * innerSize) and the outer gap round(outerRate * outerSize).
     * For example, innerRate 0.5 and innerSize 10 give 5 on each non-border side.
     */
    public static RectF computeBorderRect(float innerRate, float outerRate, float innerSize, float outerSize, JigsawData.JigsawItemData data) {
        // The rect's sides are padding amounts, not coordinates.
        int inner = Math.round(innerRate * innerSize);
        int outer = Math.round(outerRate * outerSize);
        RectF rectF = new RectF();
        if (!data.isLeftBorder()) {
            rectF.left = inner;
        } else {
            rectF.left = outer;
        }

        if (!data.isRightBorder()) {
            rectF.right = inner;
        } else {
            rectF.right = outer;
        }

        if (!data.isTopBorder()) {
            rectF.top = inner;
        } else {
            rectF.top = outer;
        }

        if (!data.isBottomBorder()) {
            rectF.bottom = inner;
        } else {
            rectF.bottom = outer;
        }

        return rectF;
    }

    /**
     * Only border-side padding is removed, so inner gaps still count as content. Example: height
     * 300, top border padding 10 and bottom inner padding 5 give 290. Relies on the layout params
     * holding a pixel height.
     */
    public static int getContentHeight(JigsawItemView item) {
        JigsawData.JigsawItemData data = item.getJigsawItemData();
        View view = item.getView();
        int height = view.getLayoutParams().height;
        if (data.isTopBorder()) {
            height -= view.getPaddingTop();
        }
        if (data.isBottomBorder()) {
            height -= view.getPaddingBottom();
        }
        return height;
    }

    /**
     * Width counterpart of getContentHeight, removing only left and right border padding.
     */
    public static int getContentWidth(JigsawItemView item) {
        JigsawData.JigsawItemData data = item.getJigsawItemData();
        View view = item.getView();
        int width = view.getLayoutParams().width;
        if (data.isLeftBorder()) {
            width -= view.getPaddingLeft();
        }
        if (data.isRightBorder()) {
            width -= view.getPaddingRight();
        }
        return width;
    }

    /**
     * The layout params are cast to FrameLayout's, so the item view must sit in a FrameLayout.
     */
    public static void applyInnerPaddingTo(JigsawEditableView item, JigsawData.JigsawItemData data, int innerPadding, boolean updateSize) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)item.getView().getLayoutParams();
        int left = item.getView().getPaddingLeft();
        int right = item.getView().getPaddingRight();
        int top = item.getView().getPaddingTop();
        int bottom = item.getView().getPaddingBottom();
        // The old content size is taken before setPadding so that setBounds can receive both
        // sizes. Example: width 200, left border 10 and right inner 4 give 186; innerPadding 6
        // then gives 184.
        int w = params.width - left - right;
        int h = params.height - top - bottom;
        left = data.isLeftBorder() ? left : innerPadding;
        right = data.isRightBorder() ? right : innerPadding;
        top = data.isTopBorder() ? top : innerPadding;
        bottom = data.isBottomBorder() ? bottom : innerPadding;
        item.getView().setPadding(left, top, right, bottom);
        if (updateSize) {
            item.setBounds(w, h, params.width - left - right, params.height - top - bottom);
        }
    }

    /**
     * Mirror of applyInnerPaddingTo that replaces only border sides and accepts any LayoutParams
     * type.
     */
    public static void applyOuterPaddingTo(JigsawEditableView item, JigsawData.JigsawItemData data, int outerPadding, boolean updateSize) {
        ViewGroup.LayoutParams params = item.getView().getLayoutParams();
        int left = item.getView().getPaddingLeft();
        int right = item.getView().getPaddingRight();
        int top = item.getView().getPaddingTop();
        int bottom = item.getView().getPaddingBottom();
        int w = params.width - left - right;
        int h = params.height - top - bottom;
        left = data.isLeftBorder() ? outerPadding : left;
        right = data.isRightBorder() ? outerPadding : right;
        top = data.isTopBorder() ? outerPadding : top;
        bottom = data.isBottomBorder() ? outerPadding : bottom;
        item.getView().setPadding(left, top, right, bottom);
        if (updateSize) {
            item.setBounds(w, h, params.width - left - right, params.height - top - bottom);
        }
    }

    private void setOuterPadding(float rate, float size, boolean updateSize) {
        int outerPadding = roundedOuterGap(rate, size);
        for (int i = 0; i < items.size(); i++) {
            JigsawData.JigsawItemData data = items.get(i).getJigsawItemData();
            applyOuterPaddingTo(items.get(i), data, outerPadding, updateSize);
        }
    }

    public void setInnerPadding(float rate, float size, boolean updateSize) {
        int innerPadding = roundedInnerGap(rate, size);
        for (int i = 0; i < items.size(); i++) {
            JigsawData.JigsawItemData data = items.get(i).getJigsawItemData();
            applyInnerPaddingTo(items.get(i), data, innerPadding, updateSize);
        }
    }

    /**
     * Math.round rounds halves up: rate 0.25 and size 18 give 4.5, hence 5.
     */
    public static int roundedInnerGap(float rate, float size) {
        return Math.round(rate * size);
    }

    public static int roundedOuterGap(float rate, float size) {
        return Math.round(rate * size);
    }

    @Override
    public void applyInnerPadding(float rate, float size) {
        setInnerPadding(rate, size, false);
    }

    /**
     * Same padding as applyInnerPadding, plus a setBounds call on each item with its old and new
     * content size.
     */
    @Override
    public void applyInnerPaddingAndLayout(float rate, float size) {
        setInnerPadding(rate, size, true);
    }

    @Override
    public void applyOuterPadding(float rate, float size) {
        setOuterPadding(rate, size, false);
    }

    @Override
    public void applyOuterPaddingAndLayout(float rate, float size) {
        setOuterPadding(rate, size, true);
    }
}
