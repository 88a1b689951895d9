/*
 * Routes touches, clicks and keyboard events for the jigsaw table so items can be selected,
 * dragged, scrolled and have their text edited. addTouchOverlay inserts a full-size overlay just
 * below the watermark view. Its scrollTouchListener decides on ACTION_DOWN whether it takes the
 * gesture, forwards long-press drags to the pressed item, and feeds every event to a
 * GestureDetector that handles scrolling, long presses and single taps. Item clicks go through
 * itemClickListener, which keeps currentJigsawViewGroup, the SelectedViewManager and the
 * registered EditableItems in step. Watermark focus opens a text keyboard whose listeners edit
 * focusedWaterMark, and keyboard height changes slide views up and back. loadJigsaw clears state,
 * rebuilds through the superclass, rewires listeners in initEditState and then restores the
 * previous photo selection by URI.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import focus.FocusManager;
import keyboard.KeyboardManager;
import log.Logger;
import operable.ImageOperable;
import app.base.presenter.JigsawHelper;
import scroller.NormalPhotoScroller;
import selection.SelectedViewManager;
import app.jigsaw.swap.SwapHandler;
import app.jigsaw.swap.SwappableItem;
import touch.TouchInterceptor;
import util.ViewFinder;
import d2.ViewUtil;
import app.watermark.BaseMark;
import app.watermark.TextWaterMark;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.view.widget.WaterMarkView;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawTextView;
import us.renbenix.april.module.view.keyboard.AlignView;
import us.renbenix.april.module.view.keyboard.BaseKeyboardView;
import us.renbenix.april.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardHelper;
import us.renbenix.april.module.view.keyboard.KeyboardStates;
import us.renbenix.resource.font.model.PGFontResItem;

public class JigsawTouchTableView extends JigsawPhotoTableView implements TouchTableProvider {

    /**
     * Each constructor calls initGestureDetector after super. scrollTouchListener calls
     * gestureDetector.onTouchEvent with no null check, so a constructor that skipped this would
     * make the first touch throw a NullPointerException.
     */
    public JigsawTouchTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    public JigsawTouchTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public JigsawTouchTableView(Context context) {
        super(context);
        initGestureDetector();
    }

    /**
     * Called by itemClickListener only when clickModel is 2 and a JigsawImageItem is clicked. It
     * receives that item's URI, and the item is still selected afterwards.
     */
    public static interface FocusQuitListener {

        void onItemQuit(Uri uri);
    }

    /**
     * onTouchUp fires on every ACTION_UP that reaches scrollTouchListener, whether or not the
     * gesture was intercepted. onScroll gets the negated detector distances, and only while
     * photoScroller reports that it is scrolling.
     */
    public static interface ScrollerListener {

        void onTouchUp();

        /**
         * 滚动的时候调用
         *
         * @param translateX
         * @param translateY
         */
        void onScroll(float translateX, float translateY);
    }

    /**
     * One-shot callback: keyboardShowListener.onHide calls it once and then sets the field back to
     * null.
     */
    public static interface KeyboardHideCallback {

        public void onKeyboardHidden();
    }

    /**
     * Called from the gesture detector's onSingleTapUp after the optional clearItem step.
     * intercept is the interceptTouch2 value decided on ACTION_DOWN of that gesture.
     */
    public interface SingleTapUpListener {

        /**
         * @param event      当前点击事件
         * @param intercept  当前是否拦截了事件
         */
        public void onSingleTapUp(MotionEvent event, boolean intercept);
    }

    //编辑状态变化的监听
    public static interface EditableItem {

        /**
         * Registered items get true when an image item is clicked in clickModel 1. They get false
         * when the selection is cleared, when a metro item takes over from a previous selection,
         * or when the keyboard hides while a metro item is current.
         */
        void onEditModeChanged(boolean isEditMode);
    }

    /**
     * Filled by addEditableItem and emptied by removeEditableItem. setEditMode walks a copy of
     * this list, so a listener may add or remove items during its callback without disturbing the
     * loop.
     */
    private List<EditableItem> editableItems = new ArrayList<EditableItem>();

    //注意：这里可能不是当前选中的那个View, 是长按的时候的那个view
    private JigsawEditableView longPressedView;

    //长按手势检测器, 还有其他需要额外处理的手势
    private GestureDetector gestureDetector;

    //外部点击监听器
    private SingleTapUpListener singleTapUpListener;

    /**
     * 长按 == 1
     * 点下去的时候 == 0
     */
    private int longPressState = 0;

    /**
     * Optional. Every use in this class checks it for null first. It is assigned only through
     * setPhotoScroller or by a subclass.
     */
    protected TouchInterceptor photoScroller;

    /**
     * View-local X of the last ACTION_DOWN on the overlay.
     */
    private float downX = 0;

    /**
     * View-local Y of the last ACTION_DOWN on the overlay.
     */
    private float downY = 0;

    /**
     * Decision for the current gesture, set on ACTION_DOWN by handleTouchDown. It is the value
     * onTouch returns, and it gates the long-press drag, the scroller release on ACTION_UP and the
     * clearItem pass on a single tap.
     */
    private boolean interceptTouch2 = false;

    /**
     * Full-size overlay that receives the table's touches. It is placed at the watermark view's
     * child index, so it draws beneath the watermark view and is dispatched touches after it but
     * before the items that precede it.
     */
    protected View interceptView;

    /**
     * Replaced in initEditState, which destroys the previous instance first. It stays null until
     * the first initEditState call.
     */
    protected SelectedViewManager selectedViewManager;

    /**
     * The item the user last selected through itemClickListener or selectByUri, or null when
     * nothing is selected.
     */
    protected JigsawEditableView currentJigsawViewGroup;

    /**
     * Shared click handler that setItemClickAble installs on the view of every item. It casts the
     * clicked view to JigsawEditableView, so it must only receive views that are themselves items.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicking the current item again deselects it in clickModel 1 and clears edit mode,
            // the splice highlight and currentJigsawViewGroup. In any other click model a repeat
            // click does nothing.
            if (currentJigsawViewGroup == v) {
                if (clickModel == 1) {
                    selectedViewManager.clearSelection();
                    if (currentJigsawViewGroup instanceof JigsawImageItem) {
                        //先去掉编辑态
                        setEditMode(false);
                    }
                    if (currentJigsawViewGroup.getView() instanceof JigsawSpliceFrameImageView) {
                        ((JigsawSpliceFrameImageView) currentJigsawViewGroup.getView()).setSelectedState(false);
                    }
                    currentJigsawViewGroup = null;
                    onItemRemoved();
                }
                return;
            }

            // The previous item is kept so its splice-frame highlight can be switched off after
            // the new one is selected.
            JigsawEditableView lastJigsawViewGroup = currentJigsawViewGroup;

            currentJigsawViewGroup = (JigsawEditableView) v;

            // For image items, clickModel 1 turns edit mode on and clickModel 2 reports the URI to
            // focusQuitListener. In both cases the item is still selected below.
            if (v instanceof JigsawImageItem) {
                if (clickModel == 1) {
                    //点击图片的时候开启编辑态
                    setEditMode(true);
                } else if (clickModel == 2) {
                    if (focusQuitListener != null) {
                        JigsawImageItem imageItem = (JigsawImageItem) v;
                        focusQuitListener.onItemQuit(imageItem.getUri());
                    }
                }
            } else if (v instanceof JigsawMetroView) {
                if (lastJigsawViewGroup != null) {
                    if (clickModel == 1) {
                        //点击Metro的时候，需要手动去掉编辑态
                        setEditMode(false);
                    }
                }
            }

            // The new item is handed to the SelectedViewManager together with its data. The old
            // splice frame is switched off before the new one is switched on, so only one frame
            // shows the selected state.
            if (currentJigsawViewGroup != null) {
                selectedViewManager.select(
                        currentJigsawViewGroup, currentJigsawViewGroup.getJigsawItemData()
                );
                if (lastJigsawViewGroup != null) {
                    if (lastJigsawViewGroup.getView() instanceof JigsawSpliceFrameImageView) {
                        ((JigsawSpliceFrameImageView) lastJigsawViewGroup.getView()).setSelectedState(false);
                    }
                }
                if (currentJigsawViewGroup.getView() instanceof JigsawSpliceFrameImageView) {
                    ((JigsawSpliceFrameImageView) currentJigsawViewGroup.getView()).setSelectedState(true);
                    // When the table sits inside a JigsawScrollTouchTableView, that parent scrolls
                    // to bring the newly selected splice item into view.
                    if (getParent() instanceof JigsawScrollTouchTableView) {
                        ((JigsawScrollTouchTableView) getParent()).scrollToItem(currentJigsawViewGroup);
                    }
                }

                onDataChanged();
            }
        }
    };

    /**
     * Only ACTION_DOWN, MOVE and UP are matched here. Any other action, such as a second pointer,
     * is passed to the gesture detector alone.
     */
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    // Resetting the long-press state on every down stops a drag from an earlier
                    // gesture from receiving this gesture's moves.
                    longPressState = 0;
                    longPressedView = null;
                    downX = event.getX();
                    downY = event.getY();
                    Logger.debug("touch: x=%f, x=%f", downX, downY);
                    // The intercept decision is made once per gesture. Example: a down on an empty
                    // gap with no scroller gives true, while a down on an item that the scroller
                    // declines gives false.
                    interceptTouch2 = handleTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag moves reach the item only after onLongPress has set longPressState to 1
                    // and recorded the pressed view.
                    if (longPressState == 1 && longPressedView != null) {
                        longPressedView.onDragMove(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The scroller is released only for gestures this overlay took on ACTION_DOWN.
                    if (photoScroller != null && interceptTouch2) {
                        photoScroller.release();
                    }
                    if (null != scrollerListener) {
                        scrollerListener.onTouchUp();
                    }

                    if (longPressState == 1 && longPressedView != null) {
                        longPressedView.onDragEnd(event);
                    }

                    break;
            }

            //手势检测
            gestureDetector.onTouchEvent(event);

            // Returning false on ACTION_DOWN leaves this plain View without the gesture, so
            // Android dispatches it to the children beneath the overlay.
            return interceptTouch2;
        }
    };

    private FocusQuitListener focusQuitListener;

    private ScrollerListener scrollerListener;

    // 1: 点击切换选中, 2: 点击图片时回调 focusQuitListener
    private int clickModel = 1;

    /**
     * No duplicate check is made, so an item added twice receives two callbacks per edit-mode
     * change.
     */
    public void addEditableItem(EditableItem item) {
        editableItems.add(item);
    }

    /**
     * 设置编辑状态
     *
     * @param isEditMode 是否是编辑状态：true 编辑状态，false 非编辑状态
     */
    private void setEditMode(boolean isEditMode) {
        // The array copy is what makes the loop below independent of list changes made by
        // callbacks.
        EditableItem[] items = new EditableItem[editableItems.size()];
        editableItems.toArray(items);

        for (EditableItem item : items) {
            item.onEditModeChanged(isEditMode);
        }
        //改变海报头的状态
        getWaterMarkView().setTouchDisabled(isEditMode);
    }

    /**
     * Remembers the tapped JigsawTextView, registers it as the keyboard's edit view and opens the
     * font keyboard with a state built from the view's current text. keyboardListener later uses
     * the edit view to decide how far to shift the table.
     */
    private View.OnClickListener textClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            editingTextView = (JigsawTextView) view;
            FontKeyboardView.FontKeyboardState fontKeyboardState = KeyboardStates.toFontKeyboardState(
                    editingTextView.getText().toString());
            keyboardView.setEditView(view);
            keyboardView.showFontKeyboard(textChangeListener, fontKeyboardState);
        }

    };

    /**
     * Writes each keyboard text change into editingTextView. Changes are dropped while it is null,
     * for example after loadJigsaw has cleared it.
     */
    private KeyboardManager.TextInputCallback textChangeListener = new KeyboardManager.TextInputCallback() {

        @Override
        public void onTextChanged(String text) {
            if (editingTextView != null) {
                editingTextView.setText(text);
            }
        }

        @Override
        public void onInputFinished() {
        }
    };

    private JigsawTextView editingTextView;

    /**
     * Must be set through setKeyboardView before any watermark focus, text click or keyboard
     * callback, because those paths use it without a null check.
     */
    private KeyboardManager keyboardView;

    /**
     * The text watermark that keyboard edits currently apply to. It is null when no text mark has
     * focus.
     */
    private TextWaterMark focusedWaterMark;

    private KeyboardHideCallback keyboardHideCallback;

    /**
     * onShow slides the edit toolbar and the free-edit table up by one action bar height, both
     * animated together over the normal animator time.
     */
    private BaseKeyboardView.OnKeyboardListener keyboardShowListener = new BaseKeyboardView.OnKeyboardListener() {
        @Override
        public void onShow(View anchor) {
            int actionbarHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
            View toolbar = getRootView().findViewById(R.id.edit_toolbar);
            View content = getRootView().findViewById(R.id.free_edit_table);
            ObjectAnimator editToolbarAnimator = ObjectAnimator.ofFloat(
                    toolbar, "translationY", 0, -actionbarHeight
            );
            ObjectAnimator photoTableAnimator = ObjectAnimator.ofFloat(
                    content, "translationY", 0, -actionbarHeight
            );
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
            set.playTogether(editToolbarAnimator, photoTableAnimator);
            set.start();
        }

        @Override
        public void onHide(View anchor) {
            // When the watermark view has no active selection, the current mark is deleted and
            // table interception is dropped. Otherwise the watermark view is only reset. The
            // slide-back animation runs in both cases.
            if (!getWaterMarkView().isSelectionActive()) {
                getWaterMarkView().deleteCurrent();
                setInterceptTouchEvent(false);
                onItemRemoved();
            } else {
                getWaterMarkView().reset();
            }

            int actionbarHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
            View toolbar = getRootView().findViewById(R.id.edit_toolbar);
            View content = getRootView().findViewById(R.id.free_edit_table);
            ObjectAnimator editToolbarAnimator = ObjectAnimator.ofFloat(
                    toolbar, "translationY", -actionbarHeight, 0
            );
            ObjectAnimator photoTableAnimator = ObjectAnimator.ofFloat(
                    content, "translationY", -actionbarHeight, 0
            );
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
            set.playTogether(editToolbarAnimator, photoTableAnimator);
            set.start();
            if (keyboardHideCallback != null) {
                keyboardHideCallback.onKeyboardHidden();
                keyboardHideCallback = null;
            }
        }
    };

    private WaterMarkView.FocusListener waterMarkFocusListener = new WaterMarkView.FocusListener() {

        @Override
        public void onSelected(BaseMark baseMark) {
            // The keyboard is reopened only while the inherited interceptTouch flag is set. This
            // flag is separate from interceptTouch2, and applyWaterMarkFocus sets it through
            // setInterceptTouchEvent(true).
            if (interceptTouch) {
                keyboardView.showKeyboard();
            }
        }

        // Order matters: poster-icon focus is cleared before applyWaterMarkFocus opens the text
        // keyboard, and only then are data listeners notified.
        @Override
        public void onGained(BaseMark model) {
            Logger.debug("KeyboardActivity :onGainFocus: ...............");
            resetIconFocus(model);
            applyWaterMarkFocus(model);
            onDataChanged();
        }

        // focusedWaterMark is set to the mark passed as lostFocusMark, and the keyboard state is
        // rebuilt from that mark. The switch therefore takes effect only when lostFocusMark is a
        // text mark.
        @Override
        public void onSwitched(BaseMark model, BaseMark lostFocusMark) {
            if (lostFocusMark instanceof TextWaterMark) {
                focusedWaterMark = (TextWaterMark) lostFocusMark;
                FontAlignColorKeyboardView.FontAlignColorState state = KeyboardStates.toFontAlignColorState(focusedWaterMark);
                keyboardView.updateState(state);
            }
        }

        @Override
        public void onSingleTap(BaseMark model) {
        }

        @Override
        public void onScaled(float scale, BaseMark model) {
        }

        @Override
        public void onDragEnded(BaseMark model) {
        }

        @Override
        public void onRotated(float scale, float angle, BaseMark model) {
        }

        // Restores table touch and metro clickability for any mark type. focusedWaterMark is
        // cleared and the keyboard hidden only when the lost mark is a text mark.
        @Override
        public void onLost(BaseMark model) {
            setInterceptTouchEvent(false);
            setMetroClickAble(true);
            if (model instanceof TextWaterMark) {
                focusedWaterMark = null;
                keyboardView.hideKeyboard();
            }
            onItemRemoved();
        }

    };

    /**
     * Keyboard text edits go to focusedWaterMark and are followed by update. The watermark view is
     * invalidated even when no mark has focus.
     */
    private KeyboardManager.TextInputCallback textContentListener = new KeyboardManager.TextInputCallback() {

        @Override
        public void onTextChanged(String disposeText) {
            if (focusedWaterMark != null) {
                focusedWaterMark.setText(disposeText);
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onInputFinished() {
        }
    };

    /**
     * Every handler in this listener changes focusedWaterMark only when it is non-null, then
     * invalidates the watermark view. Vertical sets layout mode 1 and horizontal sets mode 0. Only
     * these two also call markDirty before update.
     */
    private AlignView.OnAlignListener alignListener = new AlignView.OnAlignListener() {

        @Override
        public void onVerticalSelected() {
            if (focusedWaterMark != null) {
                focusedWaterMark.setLayoutMode(1);
                focusedWaterMark.markDirty();
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onRightAlignSelected() {
            if (focusedWaterMark != null) {
                // Alignment is passed as a plain string; the handlers below use "LEFT", "CENTER",
                // "RIGHT" and "FILL".
                focusedWaterMark.setAlign("RIGHT");
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onLeftAlignSelected() {
            if (focusedWaterMark != null) {
                focusedWaterMark.setAlign("LEFT");
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onWordSpaceChanged(int progress) {
            if (focusedWaterMark != null) {
                // The slider progress value is passed through unchanged as the letter spacing.
                // onRowSpaceChanged does the same for line spacing.
                focusedWaterMark.setLetterSpacing(progress);
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onHorizontalSelected() {
            if (focusedWaterMark != null) {
                focusedWaterMark.setLayoutMode(0);
                focusedWaterMark.markDirty();
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onCenterAlignSelected() {
            if (focusedWaterMark != null) {
                focusedWaterMark.setAlign("CENTER");
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onRowSpaceChanged(int progress) {
            if (focusedWaterMark != null) {
                focusedWaterMark.setLineSpacing(progress);
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onFillAlignSelected() {
            if (focusedWaterMark != null) {
                focusedWaterMark.setAlign("FILL");
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

    };

    private FontColorKeyboardView.FontColorListener fontColorListener = new FontColorKeyboardView.FontColorListener() {

        @Override
        public void onColorChanged(int color) {
            if (focusedWaterMark != null) {
                focusedWaterMark.setColor(color);
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onAlphaChanged(float alpha) {
            if (focusedWaterMark != null) {
                focusedWaterMark.setAlpha(alpha);
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onAddClicked() {
            // The new default text item is built from the current count of watermarks. The table
            // itself is passed only when it is a JigsawSpliceTableView, otherwise null, and the
            // item is then added through addWaterMarkItem.
            int waterMarkSize = getWaterMarkView().getWaterMark().size();
            WatermarkTextItemData waterMarkItemData = JigsawHelper.createDefaultTextItem(getContext(), waterMarkSize,
                    JigsawTouchTableView.this instanceof JigsawSpliceTableView ?
                            (JigsawSpliceTableView) JigsawTouchTableView.this : null
            );
            addWaterMarkItem(waterMarkItemData);
        }

        @Override
        public void onFontSelected(PGFontResItem fontResItem) {
            if (focusedWaterMark != null) {
                // The font is chosen by the resource item's guid, not by a file path.
                focusedWaterMark.setFontName(fontResItem.guid);
                focusedWaterMark.update();
            }
            getWaterMarkView().invalidate();
        }

    };

    private KeyboardHelper.KeyboardHeightListener keyboardListener = new KeyboardHelper.KeyboardHeightListener() {

        // 文字水印在屏幕上的区域, 限制在当前视图范围内
        private RectF computeEditorRect(TextWaterMark model) {
            // The mark's bounds are mapped through its matrix, offset by the table's global origin
            // and then clipped to the table's global rect. Example: bounds top 50 and bottom 80
            // scaled by 2 become 100 to 160, and a table at global top 300 moves them to 400 to
            // 460.
            Rect showRect = model.getBounds();
            RectF rect = new RectF(
                    showRect.left, showRect.top, showRect.right, showRect.bottom
            );
            model.getMatrix().mapRect(rect);
            Rect transRect = ViewUtil.getGlobalRect(JigsawTouchTableView.this);
            rect.offset(transRect.left, transRect.top);
            rect.left = Math.max(rect.left, transRect.left);
            rect.top = Math.max(rect.top, transRect.top);
            rect.right = Math.min(rect.right, transRect.right);
            rect.bottom = Math.min(rect.bottom, transRect.bottom);
            return rect;
        }

        @Override
        public void onKeyboardShow(int height) {
            Logger.debug("show keyboard");
            if (focusedWaterMark != null) {
                RectF editorRect = computeEditorRect(focusedWaterMark);
                int screenHeight = ViewFinder.getInstance().getScreenHeight();
                // The shift is the title height plus the keyboard height minus the space below the
                // mark. Example: screen 1920, mark bottom 1500, keyboard 700 and title 100 give
                // 100+700-420 = 380, so the view moves up 380. With a mark bottom of 1000 the
                // result is -120 and nothing moves.
                int translateHeight = (int) (ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height) + height - (screenHeight - editorRect.bottom));
                if (translateHeight > 0) {
                    // The view that moves is the one returned by ViewUtil.findParent(this, 3).
                    // setFillAfter keeps it at the shifted position after the animation ends.
                    View metroTableView = ViewUtil.findParent(
                            JigsawTouchTableView.this, 3
                    );
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -translateHeight);
                    translateAnimation.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
                    translateAnimation.setFillAfter(true);
                    metroTableView.startAnimation(translateAnimation);
                }
            }
            // Same calculation for a selected metro item. It uses the item's global rect in
            // integer arithmetic, so no cast is needed.
            if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof JigsawMetroView) {
                Rect editorRect = ViewUtil.getGlobalRect((View) currentJigsawViewGroup);
                int screenHeight = ViewFinder.getInstance().getScreenHeight();
                int translateHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height) + height - (screenHeight - editorRect.bottom);
                if (translateHeight > 0) {
                    View metroTableView = ViewUtil.findParent(
                            JigsawTouchTableView.this, 3
                    );
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -translateHeight);
                    translateAnimation.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
                    translateAnimation.setFillAfter(true);
                    metroTableView.startAnimation(translateAnimation);
                }
            }
            // The edit view is cast to JigsawTextView, as textClickListener set it. When its
            // bottom falls below the screen height minus the keyboard and title, this table slides
            // up by the overlap plus keyboard_distance. Example: screen 1920, keyboard 700, title
            // 100 and bottom 1300 give -180 minus keyboard_distance.
            if (keyboardView.getEditView() != null) {
                ((JigsawTextView) keyboardView.getEditView()).showOverlay();
                Rect editorRect = ViewFinder.getViewRect(keyboardView.getEditView());
                int editToolbarHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height);
                if (editorRect.bottom > (ViewFinder.getInstance().getScreenHeight() - height - editToolbarHeight)) {
                    ObjectAnimator translation = ObjectAnimator.ofFloat(
                            JigsawTouchTableView.this, "translationY",
                            0,
                            (ViewFinder.getInstance().getScreenHeight() - height - editToolbarHeight)
                                    - editorRect.bottom
                                    - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.keyboard_distance)
                    );
                    translation.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
                    translation.start();
                }
            }
        }

        // The shift is recomputed from the hide-time height and the current mark position rather
        // than stored from onKeyboardShow. The animation runs from -translateHeight back to 0.
        @Override
        public void onKeyboardHide(int height) {
            Logger.debug("hide keyboard");
            if (focusedWaterMark != null) {
                RectF editorRect = computeEditorRect(focusedWaterMark);
                int screenHeight = ViewFinder.getInstance().getScreenHeight();
                int translateHeight = (int) (ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height) + height - (screenHeight - editorRect.bottom));
                if (translateHeight > 0) {
                    View metroTableView = ViewUtil.findParent(
                            JigsawTouchTableView.this, 3
                    );
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -translateHeight, 0);
                    translateAnimation.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
                    translateAnimation.setFillAfter(true);
                    metroTableView.startAnimation(translateAnimation);
                }
            }
            if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof JigsawMetroView) {
                Rect editorRect = ViewUtil.getGlobalRect((View) currentJigsawViewGroup);
                int screenHeight = ViewFinder.getInstance().getScreenHeight();
                int translateHeight = height + ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height) - (screenHeight - editorRect.bottom);
                if (translateHeight > 0) {
                    View metroTableView = ViewUtil.findParent(
                            JigsawTouchTableView.this, 3
                    );
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -translateHeight, 0);
                    translateAnimation.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
                    translateAnimation.setFillAfter(true);
                    metroTableView.startAnimation(translateAnimation);
                }
            }
            // The text view's overlay is hidden, the edit view is cleared and this table's
            // translationY is animated back to 0.
            if (keyboardView.getEditView() != null) {
                ((JigsawTextView) keyboardView.getEditView()).hideOverlay();
                keyboardView.setEditView(null);
                ObjectAnimator translation = ObjectAnimator.ofFloat(
                        JigsawTouchTableView.this, "translationY", 0
                );
                translation.setDuration(ViewFinder.getInstance().getInteger(R.integer.normal_animator_time));
                translation.start();
            }
            // A metro item that is still current when the keyboard hides leaves edit mode.
            JigsawEditableView lastJigsawViewGroup = getCurrentJigsawViewGroup();

            if (lastJigsawViewGroup != null && lastJigsawViewGroup instanceof JigsawMetroView) {
                //键盘隐藏的时候，需要手动去掉编辑态
                setEditMode(false);
            }

            //键盘消失的时候，取消当前Metro的选中
            if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof JigsawMetroView && currentJigsawViewGroup != null) {
                // Passes getView() of the current item to itemClickListener. When that view is the
                // item itself, this takes the same-item branch, which in clickModel 1 clears the
                // selection and calls onItemRemoved.
                itemClickListener.onClick(currentJigsawViewGroup.getView());
            }

        }
    };

    /**
     * Kept so that a swap handler created later by setSwapAble also receives the callback.
     */
    private SwapHandler.SwapCallback swapListener;

    /**
     * Rebuilt in initEditState from the items that implement SwappableItem. While it is null,
     * setSwapAble does nothing.
     */
    private List<SwappableItem> swapViewList;

    protected SwapHandler swapTableView;

    /**
     * A watermark took the focus: the focused poster icon gives it up.
     */
    protected void resetIconFocus(BaseMark currentMark) {
        // Clears the shared FocusManager singleton whatever mark gained focus.
        FocusManager.getInstance().clear();
    }

    protected void applyWaterMarkFocus(BaseMark model) {
        // Any focused mark makes the table intercept touches and turns metro clicks off. Only text
        // marks become focusedWaterMark and open the text keyboard, wired to the text, show/hide,
        // font-color and align listeners.
        setInterceptTouchEvent(true);
        setMetroClickAble(false);
        if (model instanceof TextWaterMark) {
            focusedWaterMark = (TextWaterMark) model;
            FontAlignColorKeyboardView.FontAlignColorState state = KeyboardStates.toFontAlignColorState(focusedWaterMark);
            keyboardView.showTextKeyboard(
                    textContentListener, keyboardShowListener,
                    fontColorListener, alignListener, state
            );
        }
    }

    /**
     * Copied into each SelectedViewManager that initEditState builds.
     */
    private boolean selectionEnabled = true;

    protected void initGestureDetector() {
        gestureDetector = new GestureDetector(
                getContext(), new GestureDetector.SimpleOnGestureListener() {
            /**
             * 长按事件
             */
            @Override
            public void onLongPress(MotionEvent event) {
                // A long press starts a drag only in gestures the overlay intercepted. The dragged
                // item is the first one in list order under the point. The scroller is released
                // either way, so panning stops once the long press fires.
                super.onLongPress(event);
                if (interceptTouch2) {
                    JigsawEditableView pressedView = findViewAt(event);
                    if (pressedView != null) {
                        longPressedView = pressedView;
                        longPressState = 1;
                        pressedView.onDragStart(event);
                    }

                    if (photoScroller != null && interceptTouch2) {
                        photoScroller.release();
                    }
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // GestureDetector reports distance as the previous position minus the current one,
                // so negating it gives the finger's movement. Example: a finger moving 10 px right
                // gives distanceX -10 and scrollBy(10, ...).
                if (photoScroller != null && photoScroller.isScrolling()) {
                    photoScroller.scrollBy(-distanceX, -distanceY);
                    if (null != scrollerListener) {//移动发生调用的回调
                        scrollerListener.onScroll(-distanceX, -distanceY);
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Unlike findViewAt, the scan runs from the last item back to the first and calls
                // clearItem only on the first hit. Example: if items 0 and 2 both contain the tap,
                // only item 2 is cleared.
                if (interceptTouch2) {
                    int x = Math.round(e.getRawX());
                    int y = Math.round(e.getRawY());
                    int sz = getJigsawViewGroupList().size();
                    for (int i = sz - 1; i >= 0; i--) {
                        JigsawEditableView view = getJigsawViewGroupList().get(i);
                        Rect globalRect = new Rect();
                        view.getView().getGlobalVisibleRect(globalRect);

                        if (globalRect.contains(x, y)) {
                            view.clearItem();
                            break;
                        }
                    }
                }

                if (singleTapUpListener != null) {
                    singleTapUpListener.onSingleTapUp(e, interceptTouch2);
                }

                return super.onSingleTapUp(e);
            }
        }
        );
    }

    /**
     * Rebuilds all edit wiring for the current item set. loadJigsaw calls it after the superclass
     * has rebuilt the items, and the previous selection manager is destroyed before a new one
     * takes its place.
     */
    protected void initEditState() {
        if (selectedViewManager != null) {
            selectedViewManager.destroy();
        }

        selectedViewManager = new SelectedViewManager(this);
        selectedViewManager.setSelectionEnabled(selectionEnabled);
        // The rounded size is derived from jigsawData's rounded rate, so jigsawData must already
        // be loaded.
        selectedViewManager.setRoundedSize(getRoundedSize(jigsawData.getRoundedRate()));
        //打开拼图的点击响应
        setItemClickAble(true);
        // Items whose data is MetroItemData are cast to JigsawMetroView and given the current
        // keyboardView, which is null if setKeyboardView has not run yet.
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (view.getJigsawItemData() instanceof MetroItemData) {
                ((JigsawMetroView) view).setKeyboardManager(keyboardView);
            }
        }
        //初始化海报头编辑态
        getWaterMarkView().setOnFocusListener(waterMarkFocusListener);

        //初始化swapViewList
        swapViewList = new ArrayList<SwappableItem>();
        // swapViewList is filled here before setSwapAble(true), which needs it to hand out the
        // swap handler.
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (view instanceof SwappableItem) {
                swapViewList.add((SwappableItem) view);
            }
        }
        //初始化swapTableView
        setSwapAble(true);

        // Every poster icon frame gets posterFrameListener, so focus on an icon disables watermark
        // touches.
        for (JigsawItemView itemView : getJigsawItemViewList()) {
            if (itemView instanceof JigsawPosterIconFrame) {
                ((JigsawPosterIconFrame) itemView).setFocusChangeListener(posterFrameListener);
            }
        }

    }

    /**
     * While a poster icon frame holds focus, watermark touches are off and the frame is raised
     * above the other item views. Losing focus turns watermark touches back on.
     */
    private JigsawPosterIconFrame.FocusChangeListener posterFrameListener = new JigsawPosterIconFrame.FocusChangeListener() {
        @Override
        public void onFocusLost() {
            getWaterMarkView().setTouchDisabled(false);
            onItemRemoved();
        }

        @Override
        public void onFocusGained(JigsawPosterIconFrame jigsawPosterIconFrame) {
            getWaterMarkView().setTouchDisabled(true);
            setIconToViewGroupTop(jigsawPosterIconFrame);
            onDataChanged();
        }
    };

    /**
     * Clears only the selection manager's state; currentJigsawViewGroup keeps its value.
     */
    public void resetSelection() {
        if (selectedViewManager != null) {
            selectedViewManager.clearSelection();
        }
    }

    /**
     * Compares raw screen coordinates with each item's global visible rect and returns the first
     * match in list order. It returns null when no item contains the point.
     */
    public JigsawEditableView findViewAt(MotionEvent event) {
        int x = Math.round(event.getRawX());
        int y = Math.round(event.getRawY());
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (isPointInView(x, y, view)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Rect.contains includes the left and top edges but not the right and bottom ones. Example:
     * for rect (0,0,100,100) the point (100,50) is outside.
     */
    public boolean isPointInView(int x, int y, JigsawEditableView view) {
        Rect rect = new Rect();
        view.getView().getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    public boolean isSelectionActive() {
        return selectedViewManager != null && selectedViewManager.isSelected();
    }

    /**
     * The gesture is taken when the scroller claims it, or when the point hits no item. A down on
     * an item is left to the items unless the scroller claims it.
     */
    public boolean handleTouchDown(MotionEvent event) {
        boolean interceptScroller = false;

        if (photoScroller != null) {
            interceptScroller = photoScroller.intercept(event, null);
        }

        if (!interceptScroller) {
            if (findViewAt(event) == null) {
                interceptScroller = true;
            }
        }

        return interceptScroller;
    }

    /**
     * With editing true, the current item is clicked again through itemClickListener, which takes
     * the same-item branch. With false, only the selection manager is cleared. Both paths then
     * reset the watermark view and clear the FocusManager.
     */
    public void setTouchEditing(boolean editing) {
        if (editing) {
            if (currentJigsawViewGroup != null) {
                itemClickListener.onClick(currentJigsawViewGroup.getView());
            }
        } else {
            resetSelection();
        }

        if (getWaterMarkView() != null) {
            getWaterMarkView().reset();
        }
        FocusManager.getInstance().clear();
    }

    /**
     * The scroller's line size is read from the layout_scroller_line_size dimension; nothing
     * happens without a scroller.
     */
    public void updateScrollerLineSize() {
        if (photoScroller != null) {
            photoScroller.setLineSize(
                    getResources().getDimension(R.dimen.layout_scroller_line_size)
            );
        }
    }

    /**
     * Acts only when the current item implements ImageOperable, calling adjustToParentWidth on it.
     */
    public void pausePlayback() {
        if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof ImageOperable) {
            ((ImageOperable) currentJigsawViewGroup).adjustToParentWidth();
        }
    }

    /**
     * Acts only when the current item implements ImageOperable, calling rotateImage on it.
     */
    public void resumePlayback() {
        if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof ImageOperable) {
            ((ImageOperable) currentJigsawViewGroup).rotateImage();
        }
    }

    /**
     * Returns null unless the current item is a JigsawImageItem.
     */
    public Bitmap getCurrentBitmap() {
        if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof JigsawImageItem) {
            return ((JigsawImageItem) currentJigsawViewGroup).getBitmap();
        }
        return null;
    }

    /**
     * Returns -1 when nothing is selected, and also when the current item is no longer in the
     * list.
     */
    public int getCurrentIndex() {
        if (currentJigsawViewGroup != null) {
            return getJigsawViewGroupList().indexOf(currentJigsawViewGroup);
        }
        return -1;
    }

    /**
     * The item's data is cast to PhotoItemData, so every JigsawImageItem must carry PhotoItemData.
     */
    public Uri getCurrentUri() {
        if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof JigsawImageItem) {
            return ((PhotoItemData) currentJigsawViewGroup.getJigsawItemData()).getUri();
        }
        return null;
    }

    /**
     * Selects the item whose photo URI equals uri, without going through itemClickListener, so
     * edit mode and splice highlights are untouched. If several items share the URI the last one
     * wins. If none matches, currentJigsawViewGroup keeps its value.
     */
    public void selectByUri(Uri uri) {
        if (uri == null) return;

        for (JigsawEditableView imageItem : getJigsawViewGroupList()) {
            if (imageItem instanceof JigsawImageItem) {
                JigsawImageItem localImageItem = (JigsawImageItem) imageItem;
                PhotoItemData data = (PhotoItemData) localImageItem.getJigsawItemData();
                if (uri.equals(data.getUri())) {
                    getSelectedViewManager().select(localImageItem, data);
                    currentJigsawViewGroup = localImageItem;
                }
            }
        }
    }

    /**
     * Calls startHighlight on each text watermark, with the watermark view as its argument. Other
     * mark types are skipped.
     */
    public void attachWaterMarks() {
        for (BaseMark mark : getWaterMarkView().getWaterMark().getMarks()) {
            if (mark instanceof TextWaterMark) {
                ((TextWaterMark) mark).startHighlight(getWaterMarkView());
            }
        }
    }

    public boolean isCurrentView(View view) {
        return currentJigsawViewGroup != null && currentJigsawViewGroup == view;
    }

    @Override
    public JigsawTouchTableView getTouchTableView() {
        return this;
    }

    /**
     * Returns a zero offset whatever percent is given.
     */
    public Point getScrollOffset(float percent) {
        return new Point();
    }

    public SelectedViewManager getSelectedViewManager() {
        return selectedViewManager;
    }

    /**
     * A previous overlay is removed first so only one exists. If the watermark view is not a
     * child, indexOfChild gives -1 and addView appends the overlay as the last child.
     */
    public void addTouchOverlay() {
        if (interceptView != null && indexOfChild(interceptView) != -1) {
            removeView(interceptView);
        }
        interceptView = new View(getContext());
        int wmIndex = indexOfChild(getWaterMarkView());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        addView(interceptView, wmIndex, lp);
        interceptView.setOnTouchListener(scrollTouchListener);
        updateScrollerLineSize();
    }

    /**
     * Acts only when the current item implements ImageOperable, calling adjustToParentHeight on
     * it.
     */
    public void stopPlayback() {
        if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof ImageOperable) {
            ((ImageOperable) currentJigsawViewGroup).adjustToParentHeight();
        }
    }

    @Override
    public void loadJigsaw(JigsawData jigsawData,
                           JigsawItemViewMaker itemViewMaker, boolean refreshOnly) {
        // The URI is read before the items are rebuilt. Example: if photo U was selected and the
        // new data still contains U, selectByUri selects it again after initEditState; otherwise
        // nothing ends up selected.
        Uri lastUri = getCurrentUri();
        currentJigsawViewGroup = null;
        editingTextView = null;
        super.loadJigsaw(jigsawData, itemViewMaker, refreshOnly);
        initEditState();

        selectByUri(lastUri);
    }

    /**
     * Replaces the bitmap only on a current JigsawImageItem; any other state is ignored.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        if (currentJigsawViewGroup != null && currentJigsawViewGroup instanceof JigsawImageItem) {
            ((JigsawImageItem) currentJigsawViewGroup).replaceBitmap(bitmap);
        }
    }

    /**
     * Re-runs selectByUri with the current URI so the selection manager matches
     * currentJigsawViewGroup again.
     */
    public void reselectCurrent() {
        selectByUri(getCurrentUri());
    }

    /**
     * Installs or removes itemClickListener on the view of every item currently in the list. Items
     * added later are not covered.
     */
    public void setItemClickAble(boolean clickAble) {
        for (JigsawEditableView jigsawItemView : getJigsawViewGroupList()) {
            if (clickAble) {
                jigsawItemView.getView().setOnClickListener(itemClickListener);
            } else {
                jigsawItemView.getView().setOnClickListener(null);
            }
        }
    }

    /**
     * keyboardView must not be null. The table also becomes its height listener, which drives the
     * slide animations.
     */
    public void setKeyboardView(KeyboardManager keyboardView) {
        this.keyboardView = keyboardView;
        keyboardView.setKeyboardHeightListener(keyboardListener);
    }

    /**
     * List.remove(Object) drops only the first matching registration.
     */
    public void removeEditableItem(EditableItem item) {
        editableItems.remove(item);
    }

    /**
     * Sets clickable on every JigsawMetroView in the list.
     */
    public void setMetroClickAble(boolean clickAble) {
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (view instanceof JigsawMetroView) {
                ((JigsawMetroView) view).setClickable(clickAble);
            }
        }
    }

    public void setOnItemDonotFocusQuitListener(FocusQuitListener l) {
        focusQuitListener = l;
    }

    /**
     * @param isScroll 是否可拖动 true 可以，false 不可拖动
     */
    public void setMetroScrollAble(boolean isScroll) {
        // The flag is inverted: allowing scrolling turns each metro view's own touch interception
        // off.
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (view instanceof JigsawMetroView) {
                ((JigsawMetroView) view).setInterceptTouch(!isScroll);
            }
        }
    }

    /**
     * The listener is also applied to the current swap handler, if any; a handler created later
     * gets it in setSwapAble.
     */
    public void setOnSwapListener(SwapHandler.SwapCallback swapListener) {
        this.swapListener = swapListener;
        if (swapTableView != null) {
            swapTableView.setSwapCallback(swapListener);
        }
    }

    public void setOnSingleTapUpListener(SingleTapUpListener singleTapUpListener) {
        this.singleTapUpListener = singleTapUpListener;
    }

    public void setOnScrollerListener(ScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }

    /**
     * No effect before addTouchOverlay has created the overlay.
     */
    public void setScrollAble(boolean isScrollAble) {
        if (interceptView != null) {
            if (isScrollAble) {
                interceptView.setOnTouchListener(scrollTouchListener);
            } else {
                interceptView.setOnTouchListener(null);
            }
        }
    }

    public void setPhotoScroller(NormalPhotoScroller scroller) {
        this.photoScroller = scroller;
    }

    /**
     * Requires initEditState to have run, since selectedViewManager is used without a null check.
     */
    public void setScrollNode(boolean isScrollNode) {
        selectedViewManager.setScrollNode(isScrollNode);
    }

    /**
     * Enabling asks getNewSwapTableView for a handler, which is null in this class, so the items
     * stay unchanged unless a subclass supplies one. Disabling clears the handler from each item,
     * and swapTableView is set to null inside that loop, so it is cleared only when the list has
     * items.
     */
    public void setSwapAble(boolean isSwapAble) {
        if (swapViewList != null) {
            if (isSwapAble) {
                swapTableView = getNewSwapTableView();
                if (swapTableView != null) {
                    for (SwappableItem view : swapViewList) {
                        view.setSwapTableView(swapTableView);
                    }
                    if (swapListener != null) {
                        swapTableView.setSwapCallback(swapListener);
                    }
                }
            } else {
                for (SwappableItem view : swapViewList) {
                    view.setSwapTableView(null);
                    swapTableView = null;
                }
            }
        }
    }

    /**
     * Hook returning null here; subclasses return a handler to make items swappable.
     */
    protected SwapHandler getNewSwapTableView() {
        return null;
    }

    /**
     * 1 toggles selection and edit mode on click, and 2 reports image clicks to focusQuitListener.
     * With any other value, clicks only select items.
     */
    public void setClickModel(int model) {
        this.clickModel = model;
    }

    public JigsawEditableView getCurrentJigsawViewGroup() {
        return currentJigsawViewGroup;
    }

    /**
     * Returns the field itself, so changes made by the caller affect this table.
     */
    public List<SwappableItem> getSwapViewList() {
        return swapViewList;
    }
}
