/*
 * Declares the calls an editable jigsaw item view receives: clearing and resetting, notices that
 * an item index was selected, moved, removed or changed, a drag start, move and end fed by motion
 * events with an on/off switch, bounds setting, and a scroll-change listener hook.
 */
package us.renbenix.april.module.jigsaw.view;

import android.view.MotionEvent;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface JigsawEditableView<T extends JigsawData.JigsawItemData> extends JigsawItemView<T> {
    /**
     * 清除当前state，初始化
     */
    void clearItem();

    void resetItem();

    void onItemSelected(int index);

    void onItemMoved(int index);

    void onItemRemoved(int index);

    void onItemChanged(int index);

    void setDragEnable(boolean isEnable);

    void onDragStart(MotionEvent event);

    void onDragMove(MotionEvent event);

    void onDragEnd(MotionEvent event);

    /**
     * 在drawbale中位置
     */
    void setBounds(int l, int t, int r, int b);

    public static interface ScrollerListener {
        void onScrollChanged();
    }

    void setOnScrollerListener(ScrollerListener listener);
}
