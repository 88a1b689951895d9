/*
 * Touch table for free-style layouts, where items can be placed anywhere on the canvas.
 * initEditState turns on free mode for free and apectresizable layouts, installs a
 * FreeLayoutPhotoScrollerLine covering the whole table, adds the touch overlay, sets up alignment
 * and gives every image item a level-click listener. handleTouchDown records the raw touch point
 * that those listeners later test against each view's screen rectangle, and hands only the last
 * view in the list to the scroller. The AlignHelper is built once and re-bound to the table and
 * item list on each createAlignHelper call.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import drag.AlignListener;

import app.jigsaw.swap.ItemSwapHandler;
import app.jigsaw.swap.SwapHandler;

import us.renbenix.april.module.edit.tools.align.AlignHelper;
import us.renbenix.april.module.edit.tools.align.AlignLine;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawFreeFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;
import us.renbenix.april.module.layout.impl.FreeLayoutPhotoScrollerLine;

public class JigsawFreeTableView extends JigsawTouchTableView {
    private AlignHelper alignHelper;
    /**
     * Screen coordinates of the latest touch down, written by handleTouchDown and read by
     * onLevelDown.
     */
    protected int touchRawX;
    protected int touchRawY;

    public JigsawFreeTableView(Context context) {
        super(context);
    }

    public JigsawFreeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawFreeTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initGestureDetector() {
        super.initGestureDetector();
    }

    @Override
    protected SwapHandler getNewSwapTableView() {
        // Swap handling runs over the table's swap view list with this table as owner.
        return new ItemSwapHandler(getSwapViewList(), this, getContext());
    }

    @Override
    protected void initEditState() {
        super.initEditState();

        // Splice layouts skip free mode here but still get alignment in initAlignment.
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.free || jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable) {
            selectedViewManager.setFreeMode(true);
        }

        // 可拖动的情况下区域为整个View
        FreeLayoutPhotoScrollerLine freePhotoScroller = new FreeLayoutPhotoScrollerLine(getContext(), getJigsawViewGroupList(), getTableViewWidth(), getTableViewHeight());
        freePhotoScroller.setLayoutType(jigsawData.getLayoutType());
        setPhotoScroller(freePhotoScroller);
        addTouchOverlay();

        // 初始化吸附
        initAlignment();

        // Only JigsawImageItem instances receive a level-click listener; other item kinds keep
        // their default behaviour.
        for (final JigsawEditableView viewGroup : getJigsawViewGroupList()) {
            if (viewGroup instanceof JigsawImageItem) {
                ((JigsawImageItem)viewGroup).setOnClickLevelListener(new JigsawImageItem.LevelClickListener() {
                    @Override
                    public boolean onLevelDown(JigsawImageItem item) {
                        // 找到触摸点下的第一个View，若不是当前图片则结束其编辑状态
                        for (int i = 0; i < getJigsawViewGroupList().size(); i++) {
                            JigsawEditableView viewGroup = getJigsawViewGroupList().get(i);
                            Rect r = new Rect();
                            viewGroup.getView().getGlobalVisibleRect(r);
                            if (r.contains(touchRawX, touchRawY)) {
                                if (item == viewGroup) {
                                    return false;
                                } else {
                                    // 结束编辑状态
                                    viewGroup.clearItem();
                                    break;
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onLevelUp(JigsawImageItem item) {
                        // 当前处于编辑状态的图片返回 true
                        return getCurrentJigsawViewGroup() == item;
                    }
                });
            }
        }
    }

    @Override
    public boolean handleTouchDown(MotionEvent event) {
        // Stored before any hit test so the level listeners see this same touch point.
        touchRawX = Math.round(event.getRawX());
        touchRawY = Math.round(event.getRawY());

        JigsawEditableView currentJigsawViewGroup = null;
        // Only the last view in the list is tested, and null is passed when the point lies outside
        // it; the list must be non-empty, since get(size - 1) on an empty list throws.
        if (isPointInView(Math.round(event.getRawX()), Math.round(event.getRawY()), getJigsawViewGroupList().get(getJigsawViewGroupList().size() - 1))) {
            currentJigsawViewGroup = getJigsawViewGroupList().get(getJigsawViewGroupList().size() - 1);
        }

        // With no scroller installed the down event is reported as not handled.
        if (photoScroller != null) {
            return photoScroller.onTouchDown(event, currentJigsawViewGroup);
        }

        return false;
    }

    /**
     * 自由布局和拼接布局的吸附初始化
     */
    public void initAlignment() {
        // 图片吸附线
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.free || jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable || jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
            createAlignHelper();
        }
    }

    /**
     * The helper and its listener are created once; after a drag ends the scroller lines are
     * resized to match the moved items.
     */
    public void createAlignHelper() {
        if (alignHelper == null) {
            alignHelper = new AlignHelper(context);
            alignHelper.setAlignListener(new AlignListener() {
                @Override
                public void onDragEnd() {
                    updateScrollerLineSize();
                }

                @Override
                public void onDrag(float dx, float dy) {
                }

                @Override
                public void onDragStart(AlignLine line) {

                }
            });
        }
        // Table and item list are re-bound on every call, so a rebuilt item list is picked up.
        alignHelper.setTableView(this);
        alignHelper.setItemViewList(getJigsawItemViewList());

        // 如果不是拼格， 画布也要参与吸附
        if ( !(((JigsawEditableView)getJigsawViewGroupList().get(0)).getView() instanceof JigsawFreeFrameImageView) ) {
            alignHelper.setCanvasView(getWaterMarkView());
            getWaterMarkView().setWaterMarkFocusMode(2);
        }
    }
}
