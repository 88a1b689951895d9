/*
 * Snaps a dragged jigsaw item to the edges and centers of the other items and of the table, and
 * shows guide lines while it does. setItemViewList and setCanvasView attach one shared drag
 * listener to movable frames and to the watermark. setTableView must come before any drag, because
 * drag start reads the table's position and size and hosts the guide overlay there. At drag start
 * the listener gathers reference rects in table coordinates and hands them to AlignSuckHelper.
 * Each drag delta then goes to that helper, which calls back through AlignListener2 to move, snap
 * or release the item, and each new rect is fed back to the helper.
 */
package us.renbenix.april.module.edit.tools.align;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import drag.AlignLayoutInfo;
import drag.AlignListener;
import drag.AlignListener2;

import util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.edit.view.widget.WaterMarkView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.FrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.TableAlignLinesView;

/**
 * 拖拽对齐辅助类
 */
public class AlignHelper {

    /**
     * 吸附帮助类
     */
    private AlignSuckHelper suckHelper;

    /**
     * frameView的集合
     */
    private List<FrameImageView> frameViews;
    /**
     * FrameView的item监听
     */
    private AlignListener dragListener;

    /**
     * 吸附监听
     */
    private AlignListener2 alignListener;

    /**
     * 对齐线
     */
    private TableAlignLinesView alignLines;

    /**
     * 正在被拖拽的item
     */
    private AlignLine dragItem;

    /**
     * Must be set before the first drag: onDragStart reads its global rect, its visual size and
     * its table size, and the guide overlay is added to it.
     */
    private JigsawPhotoTableView tableView;
    private WaterMarkView waterMarkView;

    private Rect dragRect = new Rect();

    private Rect targetRect = new Rect();
    /**
     * 拼版view的可视区域
     */
    private Rect tableRect = new Rect();

    private List<Rect> otherRects = new ArrayList<>();

    /**
     * 拼版view在屏幕的位置
     */
    private Rect tableGlobalRect = new Rect();

    /**
     * Negated screen position of the table view, so adding it turns a screen rect into table
     * coordinates; with the table at screen (40, 120) the offset is (-40, -120) and a rect at left
     * 100 lands at 60.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private AlignListener outerListener;

    /**
     * Chosen per drag from the item's type. In poster mode moves skip clamping, the helper
     * compares centers only, and the moved rect is passed on without the table offset.
     */
    private boolean posterMode = false;

    public AlignHelper(Context context) {
        suckHelper = new AlignSuckHelper(context);
        frameViews = new ArrayList<>();
        dragListener = new AlignListener() {

            @Override
            public void onDragEnd() {
                // Candidates are cleared and the guides erased before the overlay is removed and
                // the item is told alignment is over; the outer listener hears last.
                suckHelper.clearCandidates();
                alignLines.clearAlignLines();
                removeAlignLines();
                if (dragItem != null) {
                    dragItem.onAlignFinished();
                }
                if (outerListener != null) {
                    outerListener.onDragEnd();
                }
            }

            @Override
            public void onDrag(float itemX, float itemY) {
                suckHelper.onDrag(itemX, itemY);
                if (outerListener != null) {
                    outerListener.onDrag(itemX, itemY);
                }
            }

            @Override
            public void onDragStart(AlignLine item) {
                dragItem = item;
                posterMode = item instanceof JigsawPosterIconFrame || item instanceof WaterMarkView;
                suckHelper.setMode(posterMode ? AlignSuckHelper.MODE_POSTER : AlignSuckHelper.MODE_SLIDE_IMAGE);
                otherRects.clear();
                tableView.getGlobalVisibleRect(tableGlobalRect, null);
                offsetX = -tableGlobalRect.left;
                offsetY = -tableGlobalRect.top;
                for(FrameImageView i : frameViews) {
                    Rect currentRect = new Rect();
                    i.fillItemRect(currentRect);
                    // Only draggable frames are shifted into table coordinates, the same shift
                    // updateItemX and updateItemY apply to the dragged rect outside poster mode;
                    // fixed frames are used as filled.
                    if (i.canDrag()) {
                        currentRect.offset(offsetX, offsetY);
                    }
                    // Identity comparison: the frame that started the drag becomes the target and
                    // every other frame becomes a reference.
                    if(i != item) {
                        otherRects.add(currentRect);
                    } else {
                        targetRect = currentRect;
                    }
                }
                if(waterMarkView != null && !waterMarkView.isEmpty()) {
                    otherRects.addAll(waterMarkView.getAllItemRect());
                    // For a watermark drag its current rect becomes the target and is taken back
                    // out of the references; List.remove drops the first rect whose coordinates
                    // equal it.
                    if(item instanceof WaterMarkView) {
                        targetRect = ((WaterMarkView) item).getCurrentRect();
                        otherRects.remove(targetRect);
                    }
                }
                tableRect = new Rect(0, 0, tableView.getVisualWidth(), tableView.getVisualHeight());
                ViewFinder.adjustRect(tableRect);
                otherRects = ViewFinder.filterRects(tableRect, otherRects);
                AlignLayoutInfo info = new AlignLayoutInfo(otherRects, targetRect, tableRect, offsetX, offsetY);
                // setLayout also resets snap state and accumulated drag, so every drag starts
                // unsnapped; setMode is called above because candidates read the mode when they
                // are built.
                suckHelper.setLayout(info, tableView.getTableViewWidth(), tableView.getTableViewHeight());
                updateAlignLines();
                if (outerListener != null) {
                    outerListener.onDragStart(item);
                }
            }

        };

        alignListener = new AlignListener2() {
            @Override
            public void onRelease(boolean isX, float pixel) {
                // The guide on the released axis is cleared, then the item jumps by the helper's
                // release distance in the drag direction.
                alignLines.clearAlignSide(isX);
                if (isX) {
                    moveX(pixel);
                } else {
                    moveY(pixel);
                }
            }

            @Override
            public void onSuck(AlignSuckData data) {
                if (data != null) {
                    alignLines.setAlignLine(data);
                    applySuck(data);
                }
            }

            @Override
            public void onMove(float pixel, boolean isX) {
                if (isX) {
                    moveX(pixel);
                } else {
                    moveY(pixel);
                }
            }
        };

        suckHelper.setListener(alignListener);
        alignLines = new TableAlignLinesView(context);
    }

    private void updateAlignLines() {
        // Removing before adding keeps the overlay from being attached twice, which addView would
        // reject because the view would already have a parent.
        tableView.removeView(alignLines);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tableView.addView(alignLines, layoutParams);
    }

    private void removeAlignLines() {
        tableView.removeView(alignLines);
    }

    /**
     * Returns the new absolute translation, not a delta, and keeps the item inside its parent's
     * width. Example: init left 50, width 100, parent width 300, current left 180, pixel 40 gives
     * a right edge of 320, so the result is 300 - (50 + 100) = 150, the translation whose item
     * spans 200 to 300 from its initial left of 50. The item must be a View whose parent is a
     * FrameLayout.
     */
    private float clampTransX(float pixel) {
        float currentItemLeft = dragItem.getDragItem_CurrentLeft() + pixel;
        float currentItemRight = currentItemLeft + dragItem.getDragItem_Width();
        float parentWidth = ((FrameLayout) (((View) dragItem).getParent())).getWidth();
        if (currentItemLeft < 0) {
            return -dragItem.getDragItem_InitLeft();
        } else {
            if (currentItemRight > parentWidth) {
                return parentWidth - (dragItem.getDragItem_InitLeft() + dragItem.getDragItem_Width());
            } else {
                return dragItem.getDragItem_TransX() + pixel;
            }
        }
    }

    /**
     * Same rule as clampTransX on the vertical axis: a top above 0 pins the translation to
     * -initTop, and a bottom past the parent height pins it so the bottom meets that height.
     */
    private float clampTransY(float pixel) {
        float currentItemTop = dragItem.getDragItem_CurrentTop() + pixel;
        float currentItemBottom = currentItemTop + dragItem.getDragItem_Height();
        float parentHeight = ((FrameLayout) (((View) dragItem).getParent())).getHeight();
        if (currentItemTop < 0) {
            return -dragItem.getDragItem_InitTop();
        } else {
            if (currentItemBottom > parentHeight) {
                return parentHeight - (dragItem.getDragItem_InitTop() + dragItem.getDragItem_Height());
            } else {
                return dragItem.getDragItem_TransY() + pixel;
            }
        }
    }


    /**
     * Turns a snap into a move delta that lands the hit part of the item on the target. Example: a
     * CenterX hit with target 140, current left 100 and width 60 gives pixel = 140 - (100 + 30) =
     * 10. A hit type from the other axis leaves pixel at 0.
     */
    private void applySuck(AlignSuckData data) {
        AlignSuckData.HitType type = data.getHitType();
        int targetPos = data.getTargetPosition();
        boolean isXSuck = data.isHorizontal();
        if (isXSuck) {
            float currentLeft = dragItem.getDragItem_CurrentLeft();
            float pixel = 0;
            switch (type) {
                case Left:
                    pixel = targetPos - currentLeft;
                    break;
                case CenterX:
                    pixel = targetPos - (currentLeft + 0.5f * dragItem.getDragItem_Width());
                    break;
                case Right:
                    pixel = targetPos - (currentLeft + dragItem.getDragItem_Width());
                    break;
                default:
                    break;
            }

            moveX(pixel);
        } else {
            float currentTop = dragItem.getDragItem_CurrentTop();
            float pixel = 0;
            switch (type) {
                case Top:
                    pixel = targetPos - currentTop;
                    break;
                case CenterY:
                    pixel = targetPos - (currentTop + 0.5f * dragItem.getDragItem_Height());
                    break;
                case Bottom:
                    pixel = targetPos - (currentTop + dragItem.getDragItem_Height());
                    break;
            }
            moveY(pixel);
        }
    }

    /**
     * 拖拽移动X
     * @param pixel X轴的拖拽距离
     */
    private void moveX(float pixel) {
        if (posterMode) {
            pixel = dragItem.getDragItem_TransX() + pixel;
        } else {
            pixel = clampTransX(pixel);
        }
        dragItem.setDragItem_TransX((int) pixel);
        dragItem.fillItemRect(dragRect);
        suckHelper.updateItemX(dragRect, !posterMode);
    }

    /**
     * 拖拽移动Y
     * @param pixel Y轴的拖拽距离
     */
    private void moveY(float pixel) {
        if (posterMode) {
            pixel = dragItem.getDragItem_TransY() + pixel;
        } else {
            pixel = clampTransY(pixel);
        }
        dragItem.setDragItem_TransY((int) pixel);
        dragItem.fillItemRect(dragRect);
        suckHelper.updateItemY(dragRect, !posterMode);
    }

    /**
     * 初始化对齐参照view的集合
     *
     * @param itemViews 所有view
     */
    public void setItemViewList(List<JigsawItemView> itemViews) {
        // Only FrameImageView children are kept; fixed ones still serve as references but get no
        // drag listener, so no drag starts from them through this helper.
        frameViews.clear();
        for (JigsawItemView v : itemViews) {
            View view = v.getView();
            if (view instanceof FrameImageView) {
                FrameImageView imageView = ((FrameImageView) view);
                if (!imageView.getIsViewFixed()) {
                    imageView.setItemDragListener(dragListener);
                }
                frameViews.add(imageView);
            }
        }
    }

    /**
     * 设置水印view的监听
     *
     * @param waterMark 水印view
     */
    public void setCanvasView(WaterMarkView waterMark) {
        this.waterMarkView = waterMark;
        waterMark.setItemDragListener(dragListener);
    }

    public void setAlignListener(AlignListener listener) {
        this.outerListener = listener;
    }

    public void setTableView(JigsawPhotoTableView tableView) {
        this.tableView = tableView;
    }
}
