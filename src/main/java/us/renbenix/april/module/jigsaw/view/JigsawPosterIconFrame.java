/*
 * Hosts one JigsawPosterIconView and keeps its placement as values relative to the frame: a
 * rectangle that JigsawDataTools.toPixelRect turns into pixels using the frame size, a scale, and
 * a translation given as fractions of frame width and height. The setters only store these values.
 * The first onSizeChanged lays out the icon, applies the scale and translation, and then applies
 * any focus requested through markPendingFocus, so all of them must be set before the frame is
 * first sized. The focused flag is mirrored to the FocusChangeListener and FocusManager, while the
 * child reports taps, drags and deletes back through IconActionListener.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import focus.FocusManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;

public class JigsawPosterIconFrame extends FrameImageView implements JigsawItemView {
    private JigsawData.JigsawItemData itemData;
    /**
     * Icon rectangle relative to the frame, converted to pixels in layoutIconView; the instance is
     * created in initialize and overwritten by setIconRect.
     */
    private RectF bounds;
    private JigsawPosterIconView iconView;
    private float iconScale;
    /**
     * Translation as a fraction of the frame size, so 0.1 on a 500px wide frame becomes 50px.
     */
    private float iconTransX;
    private float iconTransY;
    private IconActionListener iconListener;
    private GestureDetector gestureDetector;
    private boolean dragging;
    /**
     * Raw screen position of the previous touch event, so each onScroll reports only the movement
     * since the last event.
     */
    private float downRawX;
    private float downRawY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Reused by isTouchOnIcon to avoid allocating a Rect per touch.
     */
    private Rect hitRect;
    private FocusChangeListener focusChangeListener;
    private boolean focused;
    private boolean pendingFocus;
    /**
     * Guards updateLayout so the icon is placed from the stored values only on the first size
     * change.
     */
    private boolean sizeInitialized;

    /**
     * Sets focused before enlarging the icon view. The icon view echoes the change back through
     * onFocused or onUnfocused, and that call then finds no change, so FocusManager is notified
     * once.
     */
    public void setIconFocusState(boolean focus) {
        if (focused != focus) {
            setFocusedState(focus);
            iconView.setEnlargedState(focused);
            FocusManager.getInstance().notifyFocusChanged(this, focus);
        }
    }


    public JigsawPosterIconFrame(Context context) {
        super(context);
        initialize();
    }


    public JigsawPosterIconFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    public JigsawPosterIconFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public float getDragItem_CurrentTop() {
        // Left and top of the drag item are the icon view's layout margin plus its current
        // translation, with the button padding accounted for inside the icon view.
        return iconView.getTop_Icon();
    }

    @Override
    public void setDragItem_TransX(float dragItem_TransX) {
        iconView.setTranslationX(dragItem_TransX);
    }

    @Override
    public float getDragItem_CurrentLeft() {
        return iconView.getLeft_Icon();
    }

    @Override
    public float getDragItem_InitTop() {
        return iconView.getTopMargin();
    }

    @Override
    public float getDragItem_Height() {
        return iconView.getIconHeight();
    }

    @Override
    public float getDragItem_InitLeft() {
        return iconView.getLeftMargin();
    }

    @Override
    public float getDragItem_TransY() {
        return iconView.getTranslationY();
    }

    @Override
    public float getDragItem_TransX() {
        return iconView.getTranslationX();
    }

    @Override
    public void setDragItem_TransY(float dragItem_TransY) {
        iconView.setTranslationY(dragItem_TransY);
    }

    @Override
    public void onAlignFinished() {
    }

    @Override
    public float getDragItem_Width() {
        return iconView.getIconWidth();
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return itemData;
    }

    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        this.itemData = itemData;
    }

    @Override
    public View getView() {
        return this;
    }

    public float getIconRotation() {
        return iconView.getRotation();
    }

    public float getIconScale() {
        return iconView.getIconScale();
    }

    public float getIconTranslationX() {
        // Inverse of applyTranslation. The icon view's pixel translation, with button padding
        // removed when enlarged, is divided by frame width; for example 50px on a 500px frame
        // gives 0.1.
        return iconView.getIconTranslationX() / (float) viewWidth;
    }

    public float getIconTranslationY() {
        return iconView.getIconTranslationY() / (float) viewHeight;
    }

    @Override
    public void fillItemRect(Rect outRect) {
        iconView.getIconBounds(outRect);
    }

    /**
     * Only takes effect through updateLayout, which runs on the first size change alone, so a
     * later call does not focus the icon by itself.
     */
    public void markPendingFocus() {
        pendingFocus = true;
    }

    public void setIconRect(RectF bounds1) {
        // Copies into the existing RectF rather than keeping the caller's instance.
        bounds.set(bounds1);
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setIconImage(Bitmap bitmap) {
        iconView.setSourceImage(bitmap);
    }

    public void setIconRotation(float rotation) {
        iconView.setRotation(rotation);
    }

    public void setIconScale(float scale) {
        // Stored only; applied to the icon view in updateLayout.
        iconScale = scale;
    }

    /**
     * Applies a focus request made through markPendingFocus() once the view has been laid out.
     */
    private void requestFocusIfPending() {
        // Unlike setIconFocusState this does not compare with the current state, and it enlarges
        // the icon so the delete and operate buttons appear.
        if (pendingFocus) {
            setFocusedState(true);
            iconView.setEnlargedState(true);
            FocusManager.getInstance().notifyFocusChanged(this, true);
        }
    }

    /**
     * Lays out the icon view and applies the stored scale, translation and pending focus.
     */
    private void updateLayout() {
        // Order matters: the base size set during layout is what setScale multiplies, and the
        // scale resets the icon's size before the translation is applied on top.
        layoutIconView();
        applyScale();
        applyTranslation();
        requestFocusIfPending();
    }

    private void layoutIconView() {
        // Sets the base size before measuring so the icon view's widthPx and heightPx match the
        // pixel rectangle. The layout params are then updated too, so later layout passes keep
        // these margins, which getLeftMargin and getTopMargin read back.
        Rect iconRectPx = JigsawDataTools.toPixelRect(viewWidth, viewHeight, bounds);

        iconView.setBaseSize(iconRectPx);
        iconView.measure(MeasureSpec.makeMeasureSpec(iconRectPx.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconRectPx.height(), MeasureSpec.EXACTLY));
        iconView.layout(iconRectPx.left, iconRectPx.top, iconRectPx.right, iconRectPx.bottom);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.leftMargin = iconRectPx.left;
        layoutParams.topMargin = iconRectPx.top;
        layoutParams.width = iconRectPx.width();
        layoutParams.height = iconRectPx.height();
        iconView.setLayoutParams(layoutParams);
    }

    private void applyScale() {
        iconView.setScale(iconScale);
    }

    /**
     * Apply translation set by 'setIconTranslation()'
     */
    private void applyTranslation() {
        iconView.setTranslationX(iconTransX * viewWidth);
        iconView.setTranslationY(iconTransY * viewHeight);
    }

    private void initialize() {
        setClipChildren(false);
        setBackgroundColor(Color.TRANSPARENT);
        // Receives the child icon view's events; drag callbacks go to the inherited
        // itemDragListener, and only while this frame is focused.
        iconListener = new IconActionListener() {
            @Override
            public void onDelete() {
                // Hides the frame and removes its item data and itself from the parent's lists.
                // The parent must be both a JigsawPhotoTableView and a JigsawTouchTableView, and a
                // FocusChangeListener must be set because it is called without a null check.
                setVisibility(View.GONE);
                ((JigsawPhotoTableView) getParent()).getJigsawData().getJigsawItemDataList().remove(itemData);
                ((JigsawPhotoTableView) getParent()).getJigsawItemViewList().remove(JigsawPosterIconFrame.this);
                ((JigsawTouchTableView) getParent()).removePosterIconItem(itemData, JigsawPosterIconFrame.this);
                focusChangeListener.onFocusLost();

            }

            @Override
            public void onTouchEnd() {
                if (itemDragListener != null) {
                    itemDragListener.onDragEnd();
                }
            }

            @Override
            public void onDrag(float x, float y) {
                if (itemDragListener != null && focused) {
                    itemDragListener.onDrag(x, y);
                }
            }

            @Override
            public void onDragStart() {
                if (itemDragListener != null && focused) {
                    itemDragListener.onDragStart(JigsawPosterIconFrame.this);
                }
            }

            @Override
            public void onUnfocused() {
                // The icon view has already changed its enlarged state, so only the flag, listener
                // and FocusManager are updated here.
                setFocusedIfChanged(false);
            }

            @Override
            public void onFocused() {
                setFocusedIfChanged(true);
            }
        };
        iconView = new JigsawPosterIconView(context);
        // The 100px size and margins are replaced by layoutIconView on the first size change.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        lp.leftMargin = 100;
        lp.topMargin = 100;
        addView(iconView, lp);
        iconView.setOnIconListener(iconListener);
        // Used only while focused. onDown records the start position and onScroll sends the
        // movement since the previous event; for example, moving from x 100 to 110 and then to 125
        // sends deltas of 10 and 15.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                downRawX = e.getRawX();
                downRawY = e.getRawY();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // The first scroll of a gesture starts the drag; onTouchEvent clears dragging on
                // ACTION_UP or ACTION_CANCEL.
                if (dragging == false) {
                    if (itemDragListener != null) {
                        itemDragListener.onDragStart(JigsawPosterIconFrame.this);
                    }
                    dragging = true;
                }
                if (itemDragListener != null) {
                    itemDragListener.onDrag(e2.getRawX() - downRawX, e2.getRawY() - downRawY);
                }
                downRawX = e2.getRawX();
                downRawY = e2.getRawY();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the focused frame unfocuses it and shrinks the icon back.
                if (focused) {
                    setIconFocusState(false);
                }
                return true;
            }
        });
        bounds = new RectF();
        hitRect = new Rect();
        focused = false;
        pendingFocus = false;
        dragging = false;
        sizeInitialized = false;
    }

    /**
     * Updates the flag and the listener only; callers that need FocusManager informed notify it
     * themselves.
     */
    private void setFocusedState(boolean focus) {
        focused = focus;
        if (focusChangeListener != null) {
            if (focus) {
                focusChangeListener.onFocusGained(this);
            } else {
                focusChangeListener.onFocusLost();
            }
        }
    }

    private void setFocusedIfChanged(boolean focus) {
        if (focused != focus) {
            setFocusedState(focus);
            FocusManager.getInstance().notifyFocusChanged(this, focus);
        }
    }

    public boolean isTouchOnIcon(float x, float y) {
        // While focused the frame claims every touch. Otherwise the point is rounded and tested
        // against the axis-aligned bounds of the rotated icon.
        if (focused) {
            return true;
        } else {
            iconView.getIconBounds(hitRect);
            return hitRect.contains((int) (x + 0.5f), (int) (y + 0.5f));
        }
    }

    public void clearIconFocus() {
        // Unlike setIconFocusState this does not notify FocusManager directly, and the onUnfocused
        // echo from the icon view finds focused already false, so FocusManager is not told.
        if (focused) {
            setFocusedState(false);
            iconView.setEnlargedState(false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The size is recorded on every change, but the icon is laid out from stored values only
        // the first time; later resizes leave it in place.
        if (!sizeInitialized) {
            sizeInitialized = true;
            updateLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent must be a JigsawTouchTableView; while it has a selection active the frame
        // does not consume touches.
        if (((JigsawTouchTableView) getParent()).isSelectionActive()) {
            return false;
        }
        // Ends the drag before the detector sees the event. onDragEnd fires on every up or cancel,
        // even when no drag had started.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (itemDragListener != null) {
                itemDragListener.onDragEnd();
            }
            dragging = false;
        }
        if (focused) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setIconTranslation(float translateX, float translateY) {
        // Fractions of frame width and height, applied only in updateLayout.
        iconTransX = translateX;
        iconTransY = translateY;
    }

    /**
     * Callbacks from the JigsawPosterIconView to its hosting frame.
     */
    public interface IconActionListener {
        void onTouchEnd();
        void onDelete();
        void onDrag(float x, float y);
        void onDragStart();
        void onUnfocused();
        void onFocused();
    }


    public interface FocusChangeListener {
        void onFocusLost();
        void onFocusGained(JigsawPosterIconFrame frame);
    }
}
