/*
 * Lets AlignHelper read a draggable item's initial position, translation, size and current edges,
 * and write back translations while clamping and snapping; onAlignFinished marks the end of the
 * drag.
 */
package us.renbenix.april.module.edit.tools.align;

import android.graphics.Rect;

/**
 * 可拖动的view
 */
public interface AlignLine {

    float getDragItem_InitLeft();

    float getDragItem_InitTop();

    float getDragItem_TransX();

    float getDragItem_TransY();

    void setDragItem_TransX(float x);

    void setDragItem_TransY(float y);

    float getDragItem_Height();

    float getDragItem_Width();

    float getDragItem_CurrentTop();

    float getDragItem_CurrentLeft();

    void onAlignFinished();

    /**
     * 将拖动的View的位置区域填充到参数中
     */
    void fillItemRect(Rect targetRect);
}
