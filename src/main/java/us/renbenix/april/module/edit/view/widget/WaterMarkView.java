/*
 * Keeps a stack of watermark marks on one canvas and lets the user select one, drag it, pinch or
 * corner-drag it to scale and rotate it, and delete it with a corner button. It also reports the
 * selected mark's geometry for alignment. The inner Controller owns the list of all marks, a
 * Selector holding the unselected ones, ItemControls holding the single selected mark with its
 * border, buttons and gesture tracking, and a TapHandler that drags the selection from touches
 * that start outside it. Touches pass through ItemControls, then Selector, then TapHandler, and
 * each returns a bit mask where a low nibble of 1 means consumed and 0x10 means redraw. Selection
 * changes go through a two-slot TaskQueue, in which replacing a SelectTask with a RedrawTask
 * releases the current selection.
 */
package us.renbenix.april.module.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import drag.AlignListener;
import log.Logger;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.tools.align.AlignLine;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;
import util.ListUtils;
import util.ViewFinder;
import app.watermark.BaseMark;
import app.watermark.WaterMarkList;

public class WaterMarkView extends View implements AlignLine {
    /**
     * Holds all mark and selection state. The inner handlers reach it through
     * WaterMarkView.this.controller, so it is built in the constructor before any draw or touch
     * can arrive.
     */
    private Controller controller;

    /**
     * When false, Controller.onTouch skips the TapHandler pass. Touches that miss marks and
     * controls are then left unconsumed, cannot drag the selected mark, and a quick tap there does
     * not clear the selection.
     */
    private boolean interceptTouch = true; // 是否拦截触摸滑动
    /**
     * Reused wrapper returned by getWaterMark and refilled from the controller's list on each
     * call.
     */
    private WaterMarkList waterMark;
    /**
     * While set, onTouchEvent returns false for every event without reaching the controller, so a
     * drag in progress gets no further moves or its UP.
     */
    private boolean touchDisabled;
    /**
     * Receives drag start, each move delta and drag end from both DragHandler and GestureHandler;
     * when null, no drag notifications are sent.
     */
    private AlignListener dragListener;
    private FocusListener focusListener;
    /**
     * Only the value 1 makes drags translate the mark; with any other value the mark stays put
     * while the drag callbacks still fire with the finger deltas.
     */
    private int focusMode = 1;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMembers();
    }

    private void initMembers() {
        waterMark = new WaterMarkList();
        controller = new Controller(getContext());
    }

    /**
     * Pushes a RedrawTask, which releases a current SelectTask and so clears the selection with
     * onLost. It then reports a drag end to the align listener even if no drag was active.
     */
    public void reset() {
        controller.invalidateAll();
        controller.notifyDragEnded(null);
    }

    /**
     * Selects the mark through a SelectTask, which appends it to marks first if it is absent. A
     * previous selection goes back to the selector, and onSwitched or onGained fires.
     */
    public void addWaterMark(BaseMark mark) {
        controller.requestSelect(mark);
        invalidate();
    }

    /**
     * Adds each mark unselected through addItem, which keeps any selected mark last; the view is
     * not invalidated here.
     */
    public void addWaterMarks(List<BaseMark> marks) {
        int length = marks.size();
        for (int i = 0; i < length; i++) {
            BaseMark mark = marks.get(i);
            controller.addItem(mark);
        }
    }

    /**
     * Reports the selected mark's isDirty flag, or false when nothing is selected.
     */
    public boolean isSelectionActive() {
        if (controller.itemController.item != null) {
            return controller.itemController.item.isDirty();
        } else {
            return false;
        }
    }

    /**
     * Returns null rather than an empty list when there are no marks. Each rect is the
     * axis-aligned box around the mark's bounds after its matrix, so a rotated mark gives a larger
     * box. Edges are truncated, e.g. bounds 0,0,100,50 translated by 10.7,20.2 give 10,20,110,70.
     */
    public List<Rect> getAllItemRect() {
        if (ListUtils.isEmpty(controller.marks))
            return null;
        List<Rect> rectList = new ArrayList<>();
        for (BaseMark baseMark : controller.marks) {
            RectF rectF = toRectF(baseMark.getBounds());
            baseMark.getMatrix().mapRect(rectF);
            rectList.add(toRect(rectF));
        }
        return rectList;
    }

    /**
     * Uses the same mapping as getAllItemRect, but for the selected mark only; returns null when
     * nothing is selected.
     */
    public Rect getCurrentRect() {
        if (controller.itemController.item == null)
            return null;
        RectF rectF = toRectF(controller.itemController.item.getBounds());
        controller.itemController.item.getMatrix().mapRect(rectF);
        return toRect(rectF);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Unselected marks are drawn first, then the selected mark with its border and buttons on
        // top.
        controller.drawAll(canvas);
    }

    @Override
    public void onAlignFinished() {

    }

    /**
     * Takes the size from both specs whatever their mode, so the view fills the space it is
     * offered and has no size of its own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return false;
        }
        return controller.onTouch(event);
    }

    /**
     * 删除当前选中的水印
     */
    public void deleteCurrent() {
        // Removes the selected mark from both lists and clears the selection without choosing
        // another mark and without firing onLost. The pending SelectTask stays queued, so a later
        // RedrawTask releases it with nothing selected.
        if (controller.itemController.item != null) {
            controller.deselect(controller.itemController.item, false);
            invalidate();
        }
    }

    @Override
    public float getDragItem_CurrentTop() {
        // The alignment getters read the live mapped box of the selected mark and return 0 when
        // nothing is selected.
        Rect rect = getCurrentRect();
        if (rect != null)
            return rect.top;
        return 0;
    }

    @Override
    public float getDragItem_InitTop() {
        // Always 0, whatever the mark's position.
        return 0;
    }

    @Override
    public float getDragItem_CurrentLeft() {
        Rect rect = getCurrentRect();
        if (rect != null)
            return rect.left;
        return 0;
    }

    @Override
    public float getDragItem_InitLeft() {
        // Always 0, whatever the mark's position.
        return 0;
    }

    @Override
    public float getDragItem_Height() {
        Rect rect = getCurrentRect();
        if (rect != null)
            return rect.height();
        return 0;
    }

    @Override
    public float getDragItem_TransX() {
        // Returns the translation of the mark's centre: the centre of the mapped box minus the
        // centre of the local bounds. Local 0..100 (centre 50) mapped to 200..300 (centre 250)
        // gives 200. Rect centres are integers, so the value moves in whole pixels.
        Rect rect = getCurrentRect();
        if (rect != null) {
            Rect current = controller.itemController.item.getBounds();
            float currentCenterX = rect.centerX();
            float currentCenterX_Item = current.centerX();
            return currentCenterX - currentCenterX_Item;
        }
        return 0;
    }

    @Override
    public void setDragItem_TransX(float left) {
        if (controller.itemController.item == null)
            return;
        // The argument is compared with getDragItem_TransX, so it is a centre translation, not an
        // edge position. With a current value of 200 and an argument of 150, the mark moves by
        // -50.
        float dx = left - getDragItem_TransX();
        controller.itemController.item.translate(dx, 0);
        invalidate();
    }

    @Override
    public float getDragItem_TransY() {
        // Vertical counterpart of getDragItem_TransX, with the same integer-centre rounding.
        Rect rect = getCurrentRect();
        if (rect != null) {
            Rect current = controller.itemController.item.getBounds();
            float currentCenterY = rect.centerY();
            float currentCenterY_Item = current.centerY();
            return currentCenterY - currentCenterY_Item;
        }
        return 0;
    }

    @Override
    public void setDragItem_TransY(float top) {
        if (controller.itemController.item == null)
            return;
        // The mark moves by the argument minus the current vertical centre translation.
        float dy = top - getDragItem_TransY();
        controller.itemController.item.translate(0, dy);
        invalidate();
    }

    @Override
    public float getDragItem_Width() {
        Rect rect = getCurrentRect();
        if (rect != null)
            return rect.width();
        return 0;
    }

    @Override
    public void fillItemRect(Rect rect) {
        // Leaves the passed rect untouched when nothing is selected.
        Rect current = getCurrentRect();
        if (current != null) {
            rect.set(current);
        }
    }

    /**
     * Acts on the given view, which need not be this one. Disabling sets a software layer rather
     * than removing the layer.
     */
    public void setHardwareAccelerated(View view, boolean enable) {
        if (enable) {
            view.setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            view.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    private RectF toRectF(Rect rect) {
        return new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * The casts truncate toward zero, so 10.7 becomes 10 and -3.4 becomes -3.
     */
    private Rect toRect(RectF rect) {
        return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    public int getOperateLength() {
        // Buttons are centred on the mark's corners, so half the delete icon's width is how far a
        // button reaches past its corner when it is not scaled.
        return controller.itemController.getButtonWidth() / 2;
    }

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }

    public boolean isEmpty() {
        return ListUtils.isEmpty(controller.marks);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouch = interceptTouchEvent;
    }

    public void setItemDragListener(AlignListener l) {
        this.dragListener = l;
    }

    /**
     * 获得WaterMarkList
     */
    public WaterMarkList getWaterMark() {
        // Passes the controller's current list, with the selected mark last, to the reused
        // WaterMarkList on every call.
        LinkedList<BaseMark> marks = controller.marks;
        waterMark.setMarks(marks);
        return waterMark;
    }

    public void setOnFocusListener(FocusListener onFocusListener) {
        this.focusListener = onFocusListener;
    }

    /**
     *
     * @param focusMode 为 1 时拖动会移动水印
     */
    public void setWaterMarkFocusMode(int focusMode) {
        this.focusMode = focusMode;
    }


    /**
     * marks holds every mark in stacking order with the selected one last. selector holds the
     * unselected ones, and itemController.item is the selection. The SelectTask code keeps these
     * three consistent.
     */
    public class Controller {
        private LinkedList<BaseMark> marks = new LinkedList<BaseMark>();//水印素材
        private Selector selector;
        private TapHandler tapHandler;
        /**
         * The queue starts with a RedrawTask pending, so the first pushed task finds a current
         * task whose release does nothing.
         */
        private TaskQueue actionQueue = new TaskQueue(new RedrawTask(this));
        private ItemControls itemController;

        public Controller(Context context) {
            itemController = new ItemControls(context);
            selector = new Selector(context);
            tapHandler = new TapHandler(context);
        }

        /**
         * Called by GestureHandler and RotateButton with the rotation baseline startAngle.
         */
        private void notifyScaled(float startRotation,BaseMark currentMark) {
            if (WaterMarkView.this.focusListener != null) {
                WaterMarkView.this.focusListener.onScaled(startRotation,currentMark);
            }
        }

        /**
         * Called by the gesture code with the mark's scale passed as both floats.
         */
        private void notifyRotated(float preRotation,float startRotation,BaseMark currentMark) {
            if (WaterMarkView.this.focusListener != null) {
                WaterMarkView.this.focusListener.onRotated(preRotation,startRotation, currentMark);
            }
        }

        private void notifyTapped(BaseMark currentMark){
            Logger.debug("WaterMarkView :performSingleTap:" + currentMark);
            if (WaterMarkView.this.focusListener != null) {
                WaterMarkView.this.focusListener.onSingleTap(currentMark);
            }
        }

        private void notifySwitched(BaseMark previousMark,BaseMark currentMark){
            Logger.debug("WaterMarkView :preformSwitch: previousMark = " + previousMark + " currentMark = " + currentMark);
            if (WaterMarkView.this.focusListener != null) {
                WaterMarkView.this.focusListener.onSwitched(previousMark,currentMark);
            }
        }

        /**
         * Reached from the delete button. deselect with selectNext true removes the mark from both
         * lists and moves the selection to the last unselected mark if there is one. onSelected
         * then reports the removed mark.
         */
        private void selectItem(BaseMark currentMark){
            deselect(currentMark, true);
            if (focusListener != null) {
            	focusListener.onSelected(currentMark);
            }          
        }

        /**
         * Runs on every drag move step, so focus listeners get onDragEnded once per move while the
         * align listener gets each step's delta.
         */
        private void notifyDragged(BaseMark currentMark,float dx,float dy){
            if (WaterMarkView.this.focusListener != null) {
                WaterMarkView.this.focusListener.onDragEnded(currentMark);
            }
            if (dragListener != null) {
                dragListener.onDrag(dx, dy);
            }
        }

        /**
         * The mark argument is not used; only the align listener hears the drag end.
         */
        private void notifyDragEnded(BaseMark currentMark){
            if (WaterMarkView.this.dragListener != null) {
                WaterMarkView.this.dragListener.onDragEnd();
            }
        }

        private void notifyDragStarted(BaseMark currentMark){
            if (WaterMarkView.this.dragListener != null) {
                WaterMarkView.this.dragListener.onDragStart(WaterMarkView.this);
            }
        }

        private void notifyGained(BaseMark currentMark){
            Logger.debug("WaterMarkView :performGain:" + currentMark);
            if (WaterMarkView.this.focusListener != null) {
                WaterMarkView.this.focusListener.onGained(currentMark);
            }
        }

        private void notifyLost(BaseMark currentMark){
            Logger.debug("WaterMarkView :performLose: " + currentMark);
            if (WaterMarkView.this.focusListener != null) {
                WaterMarkView.this.focusListener.onLost(currentMark);
            }
        }

        /**
         * Removes the mark from marks and selector; the selection changes only when it is the
         * selected mark. With selectNext, the last entry of selector is selected; if selector is
         * empty, a RedrawTask is pushed, which releases the old SelectTask and fires onLost. A
         * null mark throws at the equals call.
         */
        public void deselect(BaseMark mark, boolean selectNext) {
            if (marks.contains(mark)) {
                marks.remove(mark);
            }

            if (WaterMarkView.this.controller.selector.contains(mark)) {
                WaterMarkView.this.controller.selector.remove(mark);
            }

            if (mark.equals(itemController.item)) {
                if (!selectNext) {
                    itemController.setItem(null);
                } else {
                    BaseMark item = selector.peek();
                    Task task = item == null ? new RedrawTask(this) : new SelectTask(item, this);
                    actionQueue.push(task);
                    actionQueue.runCurrent();
                }
            }
        }

        /**
         * A RedrawTask replacing a SelectTask triggers that task's release, so this both clears
         * any selection and redraws.
         */
        public void invalidateAll() {
            RedrawTask task = new RedrawTask(this);
            actionQueue.push(task);
            actionQueue.runCurrent();
        }

        /**
         * Pushing a SelectTask over another SelectTask does not release the old one; the new run
         * moves the previous selection back into selector itself.
         */
        public void requestSelect(BaseMark mark) {
            SelectTask action = new SelectTask(mark, this);
            actionQueue.push(action);
            actionQueue.runCurrent();
        }

        /**
         * New marks go to the end, but the selected mark is moved back behind them so it stays
         * last in marks. selector.add moves an existing entry rather than duplicating it.
         */
        public void addItem(BaseMark mark) {
            marks.addLast(mark);
            selector.add(mark);
            if (itemController.item != null) {
                BaseMark item = itemController.item;
                marks.remove(item);
                marks.addLast(item);
            }
        }

        public void drawAll(Canvas canvas) {
            selector.drawAll(canvas);
            itemController.draw(canvas);
            tapHandler.draw(canvas);
        }

        public boolean onTouch(MotionEvent event) {
            // 低4位为1表示事件已被消费，0x10表示需要重绘
            int result = 0;

            // The selected mark's buttons and body gesture are checked first, so touches on the
            // selection or its buttons never reach the marks beneath it.
            result |= itemController.onTouch(event);
            if ((result & 0xf) != 1) {
                result |= selector.onTouch(event);
            }
            // TapHandler's result always has the consumed bit set, so with interceptTouch on,
            // every event that reaches this step is consumed.
            if (interceptTouch && (result & 0xf) != 1) {
                result |= tapHandler.onTouchFocus(event);
            }

            // The high nibble only ever carries 0x10, so this is the redraw test.
            if ((result & 0xf0) == 0x10) {
                invalidate();
            }

            return (result & 0xf) == 1;
        }
    }


    /**
     * Drags the selected mark from touches that no other handler took, and turns a quick release
     * there into a deselection.
     */
    private class TapHandler {
        private DragHandler dragHandler = new DragHandler();

        public TapHandler(Context context) {
        }

        /**
         * Used by Selector on a quick release over a mark. It delivers the UP so an active drag
         * ends, then clears the drag target.
         */
        public int onTouch(MotionEvent event) {
            int result = 0;
            result |= dragHandler.onTouch(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                dragHandler.setItem(null);
            }
            return result;
        }

        public void draw(Canvas canvas) {

        }

        public int onTouchFocus(MotionEvent event) {
            // result starts at 1, so the event counts as consumed even when nothing is selected.
            // Each call points the DragHandler at the current selection. A release within the tap
            // timeout pushes a RedrawTask, which releases the current SelectTask, so tapping empty
            // space clears the selection.
            int result = 1;
            int action = event.getActionMasked();
            if (controller.itemController.item != null) {
                result |= 1;
                dragHandler.setItem(controller.itemController.item);
                result |= dragHandler.onTouch(event);

                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    dragHandler.setItem(null);
                    if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                        result |= 0x10;
                        controller.actionQueue.push(new RedrawTask(controller));
                        controller.actionQueue.runCurrent();
                    }
                }
            }
            return result;
        }
    }

    /**
     * Relative dragger: each move translates by the delta from the previous event, so the mark
     * keeps its offset from the finger. It has no item of its own; TapHandler sets and clears it.
     */
    public class DragHandler {
        private BaseMark item;
        private float lastX, lastY;
        private boolean dragging;

        public void setItem(BaseMark item) {
            this.item = item;
        }

        public int onTouch(MotionEvent event) {
            if (item == null) {
                return 0;
            }

            int action = event.getActionMasked();
            int result = 0;

            // DOWN begins tracking from the press point and reports the drag start to the align
            // listener.
            if (action == MotionEvent.ACTION_DOWN) {
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                controller.notifyDragStarted(item);
                result |= 0x10;
            }

            if (action == MotionEvent.ACTION_MOVE && dragging) {
                result |= 0x10;
                float currentX = event.getX();
                float currentY = event.getY();
                // For a last point of 100,100 and a current point of 103,98, dx is 3 and dy is -2.
                // The stored point then advances, so the next delta starts from here.
                float dx = currentX - lastX;
                float dy = currentY - lastY;
                lastX = currentX;
                lastY = currentY;
                if (focusMode == 1) {
                    item.translate(dx, dy);
                }
                controller.notifyDragged(item,dx,dy);
            }

            // Only UP ends the drag here and notifies the align listener; on CANCEL the flag stays
            // set until a later DOWN or UP.
            if (action == MotionEvent.ACTION_UP && dragging) {
                controller.notifyDragEnded(item);
                dragging = false;
            }

            if (dragging) {
                return result | 1;
            }

            return result;
        }
    }


    /**
     * Holds the unselected marks in stacking order. The last entry is the topmost: it is drawn
     * last and hit first.
     */
    private class Selector {
        private LinkedList<BaseMark> items = new LinkedList<BaseMark>();
        private MotionEvent downEvent;

        public Selector(Context context) {
        }

        public void add(BaseMark item) {
            if (this.items.contains(item)) {
                items.remove(item);
            }
            this.items.addLast(item);
        }

        public boolean remove(BaseMark item) {
            if (items.contains(item)) {
                return items.remove(item);
            }
            return false;
        }

        public boolean contains(BaseMark item) {
            return items.contains(item);
        }

        /**
         * Returns the last entry, which deselect picks as the next selection; returns null when
         * empty.
         */
        public BaseMark peek() {
            if (items.isEmpty()) {
                return null;
            }
            int size = items.size();
            return items.get(size - 1);
        }

        public BaseMark findAt(float x, float y) {
            if (items.isEmpty()) {
                return null;
            }
            // Searches from the end so that the topmost of overlapping marks wins.
            for (int i = items.size() - 1; i >= 0; i--) {
                BaseMark item = items.get(i);
                if (item.contains(x, y)) {
                    return item;
                }
            }

            return null;
        }

        public void drawAll(Canvas canvas) {
            if (items.isEmpty()) {
                return;
            }
            // Draws in list order, so later marks paint over earlier ones.
            for (BaseMark item : items) {
                item.drawHighlight(canvas);
            }
        }

        public int onTouch(MotionEvent event) {
            int action = event.getActionMasked();
            int result = 0;
            // A DOWN on an unselected mark is consumed and forwarded to TapHandler, which starts
            // dragging the current selection if there is one. The mark under the finger is
            // selected only on a quick release.
            if (action == MotionEvent.ACTION_DOWN) {
                // Cleared only after a quick release; after a slow release it stays until the next
                // DOWN overwrites it.
                downEvent = event;
                BaseMark item = findAt(event.getX(), event.getY());

                if (item != null) {
                    controller.tapHandler.onTouchFocus(event);
                    result |= 1;
                }
            }

            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                // Only a release within the tap timeout selects. The mark is looked up at the
                // press position, so a small slide does not change the target. The UP goes to
                // tapHandler first so its drag ends and its item is cleared.
                if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                    float x = downEvent != null ? downEvent.getX() : event.getX();
                    float y = downEvent != null ? downEvent.getY() : event.getY();
                    // If no mark lies under the press point, the result stays 0 and Controller
                    // passes the UP on to TapHandler, which can clear the selection.
                    BaseMark item = findAt(x, y);
                    if (item != null) {
                        controller.tapHandler.onTouch(event);
                        SelectTask task = new SelectTask(item, controller);
                        controller.actionQueue.push(task);
                        controller.actionQueue.runCurrent();

                        result |= 0x10;
                        result |= 1;
                    }

                    downEvent = null;
                }
            }
            return result;
        }
    }


    /**
     * Holds the one selected mark and the controls around it. draw and onTouch return early when
     * item is null; the other methods use item directly.
     */
    private class ItemControls {
        private DeleteButton deleteButton;
        private RotateButton rotateButton;
        private GestureHandler gestureHandler;
        private Paint borderPaint;
        private BaseMark item;

        public ItemControls(Context context) {
            deleteButton = new DeleteButton(context);
            rotateButton = new RotateButton(context);
            gestureHandler = new GestureHandler();

            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(ViewFinder.getInstance().getDimension(R.dimen.edit_watermark_focus_border));
            borderPaint.setColor(ViewFinder.getInstance().getColor(R.color.edit_watermark_focus_border));
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        public void draw(Canvas canvas) {
            if (item == null) {
                return;
            }
            // This order sets the stacking: the mark, then the border over it, then the buttons on
            // top.
            drawItem(canvas);
            drawBorder(canvas);
            drawButtons(canvas);
        }

        public int onTouch(MotionEvent event) {
            if (item == null) {
                return 0;
            }

            // Delete is checked first, then rotate, then the body gesture, and the first to report
            // consumed ends the pass. A pressed button reports consumed until its UP, so a press
            // that began on a button keeps the body gesture out.
            int result = 0;
            result |= deleteButton.onTouch(event);
            if ((result & 0xf) == 1) {
                return result;
            }

            result |= rotateButton.onTouch(event);
            if ((result & 0xf) == 1) {
                return result;
            }

            result |= gestureHandler.onTouch(event);
            return result;
        }

        public void reset() {
            // Clears the selection and stops the button animations, restoring full alpha and scale
            // 1.
            item = null;
            deleteButton.reset();
            rotateButton.reset();
            gestureHandler.reset();
        }

        private void drawBorder(Canvas canvas) {
            // Maps the four local corners through the mark's matrix and joins them, so the border
            // follows rotation and scale instead of being an axis-aligned box.
            float w = item.getWidth();
            float h = item.getHeight();
            float[] pLT = new float[]{0, 0};
            float[] pLB = new float[]{0, h};
            float[] pRT = new float[]{w, 0};
            float[] pRB = new float[]{w, h};

            mapToItem(item, pLT);
            mapToItem(item, pLB);
            mapToItem(item, pRT);
            mapToItem(item, pRB);

            canvas.drawLine(pLT[0], pLT[1], pRT[0], pRT[1], borderPaint);
            canvas.drawLine(pRT[0], pRT[1], pRB[0], pRB[1], borderPaint);
            canvas.drawLine(pRB[0], pRB[1], pLB[0], pLB[1], borderPaint);
            canvas.drawLine(pLB[0], pLB[1], pLT[0], pLT[1], borderPaint);
        }

        private void drawButtons(Canvas canvas) {
            deleteButton.draw(canvas);
            rotateButton.draw(canvas);
        }

        private void drawItem(Canvas canvas) {
            item.drawHighlight(canvas);
        }

        public void mapToItem(BaseMark target, float[] points) {
            // Overwrites the points in place with their view coordinates.
            Matrix matrix = target.getMatrix();
            matrix.mapPoints(points);
        }

        public int getButtonWidth() {
            return deleteButton.icon.getWidth();
        }

        public void setItem(BaseMark item) {
            // Only swaps the reference; unlike reset, it does not reset button or gesture state.
            this.item = item;
        }

        /**
         * Tracks touches on the selected mark's body. One finger drags relative to the last point;
         * two fingers scale by the change in their distance and rotate by the change in their
         * angle. It acts only on a gesture whose first finger landed inside the mark.
         */
        private class GestureHandler {
            private float lastX, lastY, startAngle, startDistance;
            private boolean dragging;
            private int pointerCount;

            // 图形最小缩放距离
            private final int minDistance = ViewFinder.getInstance().dpToPx(20);

            public int onTouch(MotionEvent event) {
                if (item == null) {
                    return 0;
                }

                int action = event.getActionMasked();
                int result = 0;

                // DOWN decides once per gesture whether the body gesture applies; only a first
                // finger inside the mark starts it.
                if (action == MotionEvent.ACTION_DOWN) {
                    pointerCount = 1;
                    dragging = item.contains(event.getX(), event.getY());
                    if (dragging) {
                        lastX = event.getX();
                        lastY = event.getY();
                        controller.notifyDragStarted(item);
                        result |= 0x10;
                    }
                }

                // The count rises on every POINTER_DOWN, but the baseline is taken only as the
                // second finger arrives, between pointers 0 and 1.
                if (action == MotionEvent.ACTION_POINTER_DOWN && ++pointerCount == 2 && dragging) {
                    startAngle = MathExt.calculate_degree(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                    startDistance = MathExt.calculate_distance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                }

                if (action == MotionEvent.ACTION_MOVE && dragging) {
                    if (pointerCount == 1) {
                        result |= 0x10;

                        float currentX = event.getX();
                        float currentY = event.getY();
                        float dx = currentX - lastX;
                        float dy = currentY - lastY;
                        lastX = currentX;
                        lastY = currentY;

                        if (focusMode == 1) {
                            item.translate(dx, dy);
                        }
                        controller.notifyDragged(item,dx,dy);
                    }

                    if (pointerCount == 2) {
                        float currentDistance = MathExt.calculate_distance(event.getX(0),
                                event.getY(0), event.getX(1), event.getY(1));
                        // Fingers closer than 20 dp consume the event without scaling or rotating,
                        // and the baselines are not updated.
                        if (currentDistance < minDistance) {
                            result |= 1;
                        } else {
                            // 缩放
                            result |= 0x10;
                            // startDistance is replaced after each step, so the factor is
                            // incremental: fingers moving from 100 to 120 px give 1.2, and then to
                            // 132 px give 1.1, a total of 1.32.
                            float factor = currentDistance / startDistance;
                            float currentScale = item.getScale() * factor;
                            float maxWidth = item.getWidth() > item.getHeight() ? item.getWidth() : item.getHeight();
                            float minWidth = item.getWidth() < item.getHeight() ? item.getWidth() : item.getHeight();
                            if (maxWidth * currentScale >=0 && minWidth * currentScale >= 0) {
                                item.scaleBy(factor);
                            }
                            controller.notifyRotated(item.getScale(),item.getScale(),item);
                            startDistance = currentDistance;

                            // 旋转
                            float degree = MathExt.calculate_degree(event.getX(0), event.getY(0),
                                    event.getX(1), event.getY(1));
                            float angle = degree - startAngle;
                            float currentRotate = item.getRotation();
                            item.rotateBy(angle);
                            // The baseline advances only when rotateBy actually changed the
                            // rotation. A step that left the rotation unchanged is measured again
                            // from the old angle next time.
                            if (currentRotate != item.getRotation()) {
                                startAngle = degree;
                            }
                            controller.notifyScaled(startAngle, item);
                        }
                    }
                }

                if (action == MotionEvent.ACTION_POINTER_UP) {
                    pointerCount--;
                    if (dragging) {
                        // The remaining finger becomes the drag reference: if pointer index 0
                        // lifted, index 1 is used, otherwise index 0. This keeps the next
                        // one-finger move from jumping.
                        int index = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 ? 1 : 0;
                        lastX = event.getX(index);
                        lastY = event.getY(index);
                    }
                }

                if (action == MotionEvent.ACTION_UP && dragging) {
                    pointerCount = 0;
                    dragging = false;

                    controller.notifyDragEnded(item);
                    //判断是否为单击
                    if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                        controller.notifyTapped(controller.itemController.item);
                        result |= 1;
                    }

                    result |= 1;
                }

                // While a body gesture is active every event is consumed, which keeps Selector and
                // TapHandler out.
                if (dragging) {
                    result |= 1;
                }

                return result;
            }

            protected void reset() {
                pointerCount = 0;
                startAngle = 0;
                startDistance = 0;
                lastX = 0;
                lastY = 0;
                dragging = false;
            }
        }


        /**
         * A corner button drawn as an icon centred on a mapped corner of the mark. A press
         * animates alpha with a linear Scroller and scale with an overshooting OverScroller. The
         * scroller positions are used as values: alpha is read directly from currX, and scale is
         * kept in hundredths, so 1.2 is 120.
         */
        private abstract class ControlButton {
            /**
             * Extra touch margin added around the icon in hitTest.
             */
            private final int padding = ViewFinder.getInstance().dpToPx(7);
            Bitmap icon;
            Matrix matrix;
            Paint paint;
            Scroller scroller;
            OverScroller overScroller;
            int alpha = 255;
            float scaleX = 1.0f, scaleY = 1.0f;
            boolean pressed;

            public ControlButton(Context context) {
                paint = new Paint();
                paint.setAntiAlias(true);
                matrix = new Matrix();
                scroller = new Scroller(context, new LinearInterpolator());
                overScroller = new OverScroller(context, new OvershootInterpolator());
            }

            abstract float[] getPoints();

            public void reset() {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                if (!overScroller.isFinished()) {
                    overScroller.abortAnimation();
                }

                alpha = 255;
                scaleX = 1.0f;
                scaleY = 1.0f;
            }

            public final void draw(Canvas canvas) {
                float rotation = item.getRotation();
                float[] points = getPoints();
                mapToItem(item, points);

                matrix.reset();
                // Rotates the icon about its own centre by the mark's rotation, so it turns with
                // the mark.
                matrix.setRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);

                // While the scale animation runs, each frame requests another redraw, so draw
                // keeps being called until the animation finishes.
                if (overScroller.computeScrollOffset()) {
                    scaleX = toScale(overScroller.getCurrX());
                    scaleY = toScale(overScroller.getCurrY());
                    invalidate();
                }

                matrix.postScale(scaleX, scaleY, icon.getWidth() / 2, icon.getHeight() / 2);
                // Centres the icon on the corner point; integer halving drops half a pixel for odd
                // sizes.
                matrix.postTranslate(points[0] - icon.getWidth() / 2,
                        points[1] - icon.getHeight() / 2);

                if (scroller.computeScrollOffset()) {
                    alpha = scroller.getCurrX();
                }
                paint.setAlpha(alpha);
                canvas.drawBitmap(icon, matrix, paint);
            }

            /**
             * The hit box is axis-aligned around the mapped corner, the icon's size plus padding
             * on each side, and ignores rotation and the press scale. For a 40 px icon and 14 px
             * of padding, it spans 34 px either way of the corner.
             */
            protected boolean hitTest(float x, float y) {
                float[] points = getPoints();
                item.getMatrix().mapPoints(points);
                RectF rect = new RectF();
                rect.left = points[0] - icon.getWidth() / 2 - padding;
                rect.top = points[1] - icon.getHeight() / 2 - padding;
                rect.right = points[0] + icon.getWidth() / 2 + padding;
                rect.bottom = points[1] + icon.getHeight() / 2 + padding;

                return rect.contains(x, y);
            }

            /**
             * toScale divides by 100 and toProgress multiplies by 100 and truncates, so the scale
             * animation runs in whole hundredths.
             */
            protected float toScale(int progress) {
                return progress / 100f;
            }

            protected int toProgress(float scale) {
                return (int) (scale * 100);
            }
        }

        /**
         * Sits on the mark's local origin corner. A press dims it to alpha 179 and grows it toward
         * 1.2, and the release deletes the mark through selectItem.
         */
        private class DeleteButton extends ControlButton {
            public DeleteButton(Context context) {
                super(context);
                icon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.edit_mark_delete);
            }

            public int onTouch(MotionEvent event) {
                int action = event.getActionMasked();
                int result = 0;

                if (action == MotionEvent.ACTION_DOWN) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        result |= 0x10;
                    }
                    if (!overScroller.isFinished()) {
                        result |= 0x10;
                        overScroller.abortAnimation();
                    }
                    pressed = hitTest(event.getX(), event.getY());
                    if (pressed) {
                        int targetAlpha = 179;
                        result |= 0x10;
                        scroller.startScroll(alpha, 0, targetAlpha - alpha, 0);
                        overScroller.startScroll(toProgress(scaleX), toProgress(scaleX),
                                toProgress(1.2f - scaleX), toProgress(1.2f - scaleY));
                    }
                }

                // There is no hit test on UP, so the release deletes whether or not the finger is
                // still over the button.
                if (action == MotionEvent.ACTION_UP && pressed) {
                    result |= 0x10;
                    pressed = false;
                    scroller.startScroll(alpha, 0, 255 - alpha, 0);
                    overScroller.startScroll(toProgress(scaleX), toProgress(scaleY),
                            toProgress(1 - scaleX), toProgress(1 - scaleY));

                    // After this call, item refers to the next selected mark, or is null once the
                    // release has reset ItemControls.
                    controller.selectItem(item);
                }

                // The release returns with pressed false, so it is not marked consumed and the UP
                // continues to the other handlers.
                return pressed ? result | 1 : result;
            }

            @Override
            float[] getPoints() {
                return new float[]{0, 0};
            }
        }

        /**
         * Sits on the mark's far corner at its local width and height. Dragging it scales by the
         * finger's distance from the mark's centre and rotates by the finger's angle around that
         * centre.
         */
        private class RotateButton extends ControlButton {
            private float startAngle, startDistance;

            // 图形最小缩放距离
            private final int minDistance = ViewFinder.getInstance().dpToPx(20);

            public RotateButton(Context context) {
                super(context);
                icon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.edit_mark_rotate);
            }

            @Override
            public void reset() {
                super.reset();
                startAngle = 0;
                startDistance = 0;
            }

            public int onTouch(MotionEvent event) {
                int action = event.getActionMasked();
                int result = 0;

                if (action == MotionEvent.ACTION_DOWN) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        result |= 0x10;
                    }
                    if (!overScroller.isFinished()) {
                        result |= 0x10;
                        overScroller.abortAnimation();
                    }

                    pressed = hitTest(event.getX(), event.getY());
                    if (pressed) {
                        int targetAlpha = 179;
                        result |= 0x10;
                        // The centre is measured in view coordinates on each event, so it follows
                        // the mark as the mark changes.
                        float[] points = new float[]{item.getWidth() / 2, item.getHeight() / 2};
                        item.getMatrix().mapPoints(points);

                        startAngle = MathExt.calculate_degree(points[0], points[1], event.getX(), event.getY());
                        startDistance = MathExt.calculate_distance(points[0], points[1],event.getX(),event.getY());
                        scroller.startScroll(alpha, 0, targetAlpha - alpha, 0);
                        overScroller.startScroll(toProgress(scaleX), toProgress(scaleX),
                                toProgress(1.2f - scaleX), toProgress(1.2f - scaleY));
                    }
                }

                if (action == MotionEvent.ACTION_MOVE && pressed) {
                    float[] points = new float[]{item.getWidth() / 2, item.getHeight() / 2};

                    mapToItem(item, points);
                    float currentDistance = MathExt.calculate_distance(points[0], points[1],
                            event.getX(), event.getY());
                    // Within 20 dp of the centre only a redraw is requested; scale, rotation and
                    // the baselines stay as they are.
                    if (currentDistance < minDistance) {
                        result |= 0x10;
                    } else {
                        // 缩放
                        result |= 0x10;
                        // Incremental like the two-finger gesture: a centre-to-finger distance of
                        // 100 px at press and then 150 px gives a factor of 1.5 and a new baseline
                        // of 150.
                        float factor = currentDistance / startDistance;
                        float currentScale = item.getScale() * factor;
                        float maxWidth = item.getWidth() > item.getHeight() ? item.getWidth() : item.getHeight();
                        float minWidth = item.getWidth() < item.getHeight() ? item.getWidth() : item.getHeight();
                        if (maxWidth * currentScale >=0 && minWidth * currentScale >= 0) {
                            item.scaleBy(factor);
                        }
                        controller.notifyRotated(item.getScale(),item.getScale(),item);

                        startDistance = currentDistance;

                        // 旋转
                        float degree = MathExt.calculate_degree(points[0], points[1], event.getX(), event.getY());
                        float angle = degree - startAngle;
                        float currentRotate = item.getRotation();
                        item.rotateBy(angle);
                        // Same baseline rule as the two-finger gesture: the angle advances only
                        // when the rotation changed.
                        if (currentRotate != item.getRotation()) {
                            startAngle = degree;
                        }
                        controller.notifyScaled(startAngle, item);
                    }
                }

                // Unlike DeleteButton, the release only restores the button's look and changes no
                // marks.
                if (action == MotionEvent.ACTION_UP && pressed) {
                    result |= 0x10;
                    pressed = false;
                    scroller.startScroll(alpha, 0, 255 - alpha, 0);
                    overScroller.startScroll(toProgress(scaleX), toProgress(scaleY),
                            toProgress(1 - scaleX), toProgress(1 - scaleY));
                }

                return pressed ? result | 1 : result;
            }

            @Override
            float[] getPoints() {
                return new float[]{item.getWidth(), item.getHeight()};
            }
        }
    }

    /**
     * Two slots: push moves pending to current and stores the new task, then runCurrent runs
     * pending. A SelectTask following a SelectTask keeps the selection for the new run to switch,
     * while a RedrawTask following a SelectTask clears it.
     */
    public class TaskQueue {
        private Task pending, current;

        public TaskQueue(Task defaultTask) {
            pending = defaultTask;
        }

        public void runCurrent() {
            // Compared by class, so a SelectTask replacing a SelectTask is never released, and a
            // RedrawTask after a RedrawTask releases nothing.
            if (current != null && current.getClass() != pending.getClass()) {
                current.release();
            }
            pending.run();
        }

        public void push(Task task) {
            current = pending;
            pending = task;
        }
    }


    /**
     * Makes its mark the selection, and its release ends a selection when a RedrawTask replaces it
     * in the queue.
     */
    public class SelectTask implements Task {
        private BaseMark mark;
        private Controller controller;

        public SelectTask(BaseMark mark, Controller controller) {
            this.mark = mark;
            this.controller = controller;
        }


        /**
         * The branches keep these rules: marks holds every mark with the selected one last, the
         * selected mark sits in itemController and not in selector, and the other marks stay in
         * selector. A null mark is ignored.
         */
        @Override
        public void run() {
            if (mark == null) return;

            // This is the selection as it was before this run.
            BaseMark item = controller.itemController.item;
            if (item != null) {
                //当前已选中一个水印Mark
                // 判断优先级
                if (controller.marks.contains(item)) {
                    if (controller.marks.contains(mark)) {
                        // 如果点击Mark和控制条为同一个，不做处理
                        if (item.equals(mark)) {
                            Logger.debug("WaterMarkView :handle: none");
                        }
                        //如果不是则提高其优先级并设置为控制条目标水印Mark
                        else {
                            controller.marks.remove(mark);
                            controller.marks.addLast(mark);
                            controller.itemController.setItem(mark);
                            controller.selector.remove(mark);
                            // The previous selection goes back to selector as its last entry.
                            controller.selector.add(item);
                        }
                    } else {
                        //将点击Mark添加到水印Mark列表的末尾，并设置为控制条目标水印Mark
                        controller.marks.addLast(mark);
                        controller.itemController.setItem(mark);
                        controller.selector.add(item);
                    }
                } else {
                    // The previous selection has already left marks, as after a delete, so it is
                    // not returned to selector.
                    if (controller.marks.contains(mark)) {
                        controller.marks.remove(mark);
                        controller.marks.addLast(mark);
                        controller.itemController.setItem(mark);
                        controller.selector.remove(mark);
                    } else {
                        controller.marks.addLast(mark);
                        controller.itemController.setItem(mark);
                    }
                }

                // Reselecting the same mark fires nothing.
                if (!item.equals(mark)) {
                    controller.notifySwitched(item,mark);
                }
            } else {
                if (controller.marks.contains(mark)) {
                    controller.marks.remove(mark);
                    controller.marks.addLast(mark);
                    controller.itemController.setItem(mark);
                    //从列表中去除点击的水印Mark
                    controller.selector.remove(mark);
                } else {
                    //将点击水印Mark添加到水印Mark列表末尾，设置为控制条目标水印Mark，作为第一次选中焦点
                    controller.marks.addLast(mark);
                    controller.itemController.setItem(mark);
                }
                // onGained fires only when the selection starts from none; switches fire
                // onSwitched instead.
                controller.notifyGained(mark);
            }

        }

        /**
         * Acts on whatever mark is selected now, not on this task's mark. A mark no longer in
         * marks is not put back into selector. reset also clears the selection and stops the
         * button animations.
         */
        @Override
        public void release() {
            BaseMark item = controller.itemController.item;
            if (item != null) {
                controller.notifyLost(item);
                if (controller.marks.contains(item)) {
                    controller.selector.add(item);
                }
            }
            controller.itemController.reset();
        }
    }

    /**
     * Only invalidates the view. Because its class differs from SelectTask, pushing it makes the
     * queue release the current selection.
     */
    public class RedrawTask implements Task {
        private Controller controller;

        public RedrawTask(Controller controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            WaterMarkView.this.invalidate();
        }

        @Override
        public void release() {

        }
    }

    /**
     * run is called right after push through runCurrent. release is called on the previously
     * pending task only when the next task has a different class.
     */
    public interface Task {
        void run();

        void release();
    }


    /**
     * The callbacks fire during touches and selection changes. onDragEnded comes on every drag
     * move step, onSelected after the delete button has removed the mark, onRotated with the scale
     * in both floats, and onScaled with the rotation baseline.
     */
    public interface FocusListener {
        void onGained(BaseMark sourceMark);//选中时候

        void onSelected(BaseMark sourceMark);

        void onSwitched(BaseMark previousMark, BaseMark currentMark);// 切换Mark的时候

        void onDragEnded(BaseMark sourceMark);

        void onLost(BaseMark sourceMark);//失去选中焦点的时候

        void onSingleTap(BaseMark sourceMark);

        void onRotated(float preRotation,float currentRotate,BaseMark sourceMark);
        
        void onScaled(float preStartDegree,BaseMark sourceMark);
    }


}
