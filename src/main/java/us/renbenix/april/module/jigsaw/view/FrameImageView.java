/*
 * Base frame for draggable jigsaw items that take part in alignment. An item's position is its
 * layout margin plus its view translation: dragging changes only the translation, and
 * onAlignFinished adds the translation into the margins and resets it to zero. The current edges
 * and size feed the AlignLine queries, and fillItemRect reports the on-screen visible rect.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.jigsaw.ImageOperator;
import drag.AlignListener;
import us.renbenix.april.module.edit.tools.align.AlignLine;
import log.Logger;

abstract public class FrameImageView extends FrameLayout implements AlignLine{
    protected ImageOperator alignHelper;
    protected AlignListener itemDragListener;

    /**
     * Only read through getIsViewFixed here; nothing in this class changes it.
     */
    protected boolean viewFixed = false;

    protected Context context;
    private LayoutParams layoutParams;

    public FrameImageView(Context context) {
        super(context);
        initContext(context);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    public void setItemDragListener(AlignListener itemDragListener) {
        this.itemDragListener = itemDragListener;
    }

    @Override
    public float getDragItem_CurrentTop() {
        // For example, a top margin of 100 with translationY of 30 gives 130.
        return getDragItem_InitTop() + getDragItem_TransY();
    }

    @Override
    public float getDragItem_CurrentLeft() {
        return getDragItem_InitLeft() + getDragItem_TransX();
    }

    @Override
    public float getDragItem_Height() {
        return getHeight();
    }

    @Override
    public float getDragItem_TransX() {
        return getTranslationX();
    }

    @Override
    public float getDragItem_TransY() {
        return getTranslationY();
    }

    @Override
    public float getDragItem_Width() {
        return getWidth();
    }

    public boolean getIsViewFixed(){
        return viewFixed;
    }

    @Override
    public float getDragItem_InitLeft() {
        // The cast requires FrameLayout.LayoutParams; any other type throws. The result is also
        // cached in the field.
        layoutParams = (LayoutParams) getLayoutParams();
        return layoutParams.leftMargin;
    }

    @Override
    public float getDragItem_InitTop() {
        layoutParams = (LayoutParams) getLayoutParams();
        return layoutParams.topMargin;
    }

    @Override
    public void setDragItem_TransX(float value) {
        setTranslationX(value);
    }
    @Override
    public void setDragItem_TransY(float value) {
        setTranslationY(value);
    }

    @Override
    public void onAlignFinished() {
        LayoutParams lparams = (LayoutParams) getLayoutParams();
        // For example, leftMargin 100 with translationX 30 becomes 130 with zero translation, so
        // the visual position does not change.
        lparams.leftMargin += getDragItem_TransX();
        lparams.topMargin += getDragItem_TransY();
        setDragItem_TransX(0);
        setDragItem_TransY(0);

        int left = lparams.leftMargin;
        int top = lparams.topMargin;
        // Right and bottom come from the width and height fields, so this relies on them being
        // pixel sizes rather than the negative MATCH_PARENT or WRAP_CONTENT constants.
        int right = left + lparams.width;
        int bottom = top + lparams.height;
        // Laying out now moves the view at once, before the layout pass that setLayoutParams
        // requests.
        layout(left, top, right, bottom);
        setLayoutParams(lparams);
        Logger.debug("syncTranlsationMargin," + lparams.leftMargin + "," + lparams.topMargin + "," +
                lparams.width + "," + lparams.height);
    }

    @Override
    public void fillItemRect(Rect rect) {
        // Fills the rect in global screen coordinates, clipped to what is visible.
        getGlobalVisibleRect(rect);
    }

    /**
     * Every frame can be dragged unless a subclass overrides this.
     */
    public boolean canDrag() {
        return true;
    }
}
