/*
 * A free-layout photo item made of two children, a FreeShadowImageView added first (so it draws
 * beneath) and a JigsawImageView, with image work delegated to alignHelper. The item data picks
 * the shadow: a rect drawable for "shape_0.png", otherwise an asset bitmap loaded through
 * BitmapCache, with the shadow's scale and rect mode set to match. Zoom and alpha ratios are
 * clamped to 0..1 and drive the shadow's offset and opacity; each layout pass reapplies the zoom.
 * When this view is not the parent table's current view, touches skip the children: a
 * GestureDetector turns scrolls into itemDragListener drags, long presses into alignHelper drags
 * and taps into clicks that check the level listener first.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.jigsaw.ImageOperator;
import scroller.AspectLayoutScroller;
import scroller.FreeLayoutScroller;
import scroller.LayoutScroller;
import app.jigsaw.swap.SwapHandler;
import app.jigsaw.swap.SwappableItem;
import operable.ImageOperable;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.layout.data.BitmapCache;

public class JigsawFreeFrameImageView extends FrameImageView implements JigsawImageItem, ImageOperable, SwappableItem {
    private JigsawPhotoTableView photoTableView;
    /**
     * Consulted by internalClickListener before the click raises this view or reaches
     * clickListener.
     */
    private JigsawImageItem.LevelClickListener clickLevelListener;

    private LayoutScroller layoutStrategy;
    private JigsawEditableView.ScrollerListener scrollerListener;

    // 图片的FrameLayout
    private FreePhotoItemData photoItemData;

    private FrameLayout.LayoutParams imageLayoutParams;
    private JigsawImageView imageView;

    // 阴影FrameLayout
    private FrameLayout.LayoutParams shadowLayoutParams;
    private FreeShadowImageView shadowView;

    // 缩放系数
    private float shadowScale;
    /**
     * True only after applyDefaultShadow; applyShapeImage sets it back to false.
     */
    private boolean isRect;
    /**
     * Shadow offset in pixels, derived from zoom and the current layout width in applyZoom.
     */
    private int shadowOffset;
    private float zoom;
    private final float dragScale = 0.7f;
    /**
     * Stored already scaled, so it stays between 0 and 0.7 once set through setShadowAlpha.
     */
    private float shadowAlpha;
    // 基础值
    private final int baseSize = 600;
    // 拖拽动作
    private GestureDetector gestureDetector;
    /**
     * Set on the first scroll of a gesture and cleared on UP or CANCEL, so onDragStart fires once
     * per gesture.
     */
    private boolean isScrolling;
    private boolean isLongPressed;
    private View.OnClickListener clickListener;
    /**
     * The click counts as consumed only when both onLevelUp and onLevelDown return true. For
     * example, up true and down false leaves it unconsumed, so the view is raised to the top of
     * the table and clickListener runs.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean consume = false;
            if (clickLevelListener != null) {
                consume = clickLevelListener.onLevelUp(JigsawFreeFrameImageView.this);
                if (consume) {
                    consume = clickLevelListener.onLevelDown(JigsawFreeFrameImageView.this);
                }
            }

            if (!consume) {
                if (photoTableView != null) {
                    photoTableView.setToViewGroupTop(JigsawFreeFrameImageView.this);
                }

                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
    };

    /**
     * All three constructors set the same defaults before initViews, which builds the children.
     */
    public JigsawFreeFrameImageView(Context context) {
        super(context);

        // 初始化阴影和子元素
        shadowScale = 1.2f;
        isRect = false;
        shadowOffset = 0;
        zoom = 0;
        shadowAlpha = 0.05f;
        isScrolling = false;
        isLongPressed = false;

        initViews();
    }

    public JigsawFreeFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化阴影和子元素
        shadowScale = 1.2f;
        isRect = false;
        shadowOffset = 0;
        zoom = 0;
        shadowAlpha = 0.05f;
        isScrolling = false;
        isLongPressed = false;

        initViews();
    }

    public JigsawFreeFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化阴影和子元素
        shadowScale = 1.2f;
        isRect = false;
        shadowOffset = 0;
        zoom = 0;
        shadowAlpha = 0.05f;
        isScrolling = false;
        isLongPressed = false;

        initViews();
    }

    /**
     * Clamps to 0..1: −0.2 gives 0 and 1.5 gives 1. NaN fails both comparisons and is returned
     * unchanged.
     */
    private float clampRatio(float ratio) {
        if (ratio < 0.0f) {
            ratio = 0.f;
        }
        if (ratio > 1.f) {
            ratio = 1.f;
        }
        return ratio;
    }

    public void setDrawParams(Rect mSrcRect, Bitmap mSrcBitmap, boolean isNeedRefreshCache, Matrix targetMatrix, boolean isNeedTransMatrix) {
        alignHelper.applyState(mSrcRect, mSrcBitmap, isNeedRefreshCache, targetMatrix, isNeedTransMatrix);
    }

    /**
     * Only the X ratio is clamped; ratY reaches the image view as given.
     */
    public void moveImageBy(float ratX, float ratY) {
        float clampRatX = clampRatio(ratX);
        imageView.applyOffset(clampRatX, ratY);
    }

    public void setShadowAlpha(float ratio) {
        // A ratio of 0.5 gives an alpha of 0.35.
        shadowAlpha = clampRatio(ratio) * 0.7f;
        setShadowViewAlpha(shadowAlpha);
    }

    public void applyZoom(float ratio) {
        zoom = clampRatio(ratio);
        // With a layout width of 600 and zoom 0.5, (48−9)*0.5+0.5 = 20 is truncated to 20 px.
        // Widths below 112.5 give a negative offset. getLayoutParams() must be set before this is
        // called.
        shadowOffset = (int)((getLayoutParams().width * 0.08f - 9.0f) * zoom + 0.5f);
        applyShadowOffset(shadowOffset);
    }

    /**
     * The parent must be a JigsawTouchTableView or absent; without a parent the result is false.
     */
    public boolean isAttachedToTable() {
        ViewParent viewParent = getParent();
        JigsawTouchTableView jigsawTouchTableView = (JigsawTouchTableView)viewParent;

        boolean isAttached = false;
        if (jigsawTouchTableView != null) {
            isAttached = jigsawTouchTableView.isCurrentView(this);
        }
        return isAttached;
    }

    @Override
    public void onItemSelected(int position) {
        layoutStrategy.onItemSelected(position);

        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void onItemMoved(int position) {
        layoutStrategy.onItemMoved(position);

        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void onItemRemoved(int position) {
        layoutStrategy.onItemRemoved(position);

        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void onItemChanged(int position) {
        layoutStrategy.onItemChanged(position);

        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void resetItem() {
        layoutStrategy.resetItem();
    }

    /**
     * When this is not the table's current view, the event goes straight to onTouchEvent and the
     * children never see it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isAttachedToTable()) {
            return super.dispatchTouchEvent(event);
        } else {
            return onTouchEvent(event);
        }
    }

    @Override
    public void setDragEnable(boolean dragEnable) {
        alignHelper.setDragEnable(dragEnable);
    }

    /**
     * alignHelper always gets internalClickListener; the client listener is stored and called from
     * it only after the level checks.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        alignHelper.setClickListener(internalClickListener);
        this.clickListener = listener;
    }

    @Override
    public void setOnClickLevelListener(JigsawImageItem.LevelClickListener listener) {
        this.clickLevelListener = listener;
    }

    @Override
    public void setOnScrollerListener(JigsawEditableView.ScrollerListener listener) {
        this.scrollerListener = listener;
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        alignHelper.setImageBitmap(bitmap);
    }

    @Override
    public Uri getUri() {
        PhotoItemData itemData = (PhotoItemData)alignHelper.getJigsawItemData();
        if (itemData != null) {
            return itemData.getUri();
        } else {
            return null;
        }
    }

    /**
     * Reapplying zoom on each layout keeps the shadow offset tied to the current width. applyZoom
     * ends in shadowView.setTranslation, which lays out the shadow again.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        applyZoom(zoom); // 此时会导致layout操作
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h, oldw, oldh);
        // The shadow recomputes its size and scale from this view's new layout params.
        shadowView.refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a long press, MOVE drives the drag. UP or CANCEL ends both the scroll drag and the long
        // press drag and resets the flags for the next gesture. Every event still reaches
        // gestureDetector.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isLongPressed) {
                    onDragMove(event);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (itemDragListener != null && isScrolling) {
                    itemDragListener.onDragEnd();
                    isScrolling = false;
                }
                if (isLongPressed) {
                    onDragEnd(event);
                    isLongPressed = false;
                }
                break;
            }
        }

        // onDown returns true, so the detector keeps receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public void setJigsawPhotoTableView(JigsawPhotoTableView jigsawTable) {
        photoTableView = jigsawTable;
    }

    private void initGestures() {
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            // downX and downY hold the raw position of the last handled event, not only the first
            // touch.
            float downX = 0;
            float downY = 0;

            @Override
            public boolean onDown(MotionEvent e) {
                // Raw screen coordinates stay valid while the view itself moves during the drag.
                downX = e.getRawX();
                downY = e.getRawY();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isScrolling) {
                    if (itemDragListener != null) {
                        itemDragListener.onDragStart(JigsawFreeFrameImageView.this);
                    }
                    isScrolling = true;
                }

                // Each onDrag gets the change since the previous event. A press at x=100 followed
                // by scrolls to 130 and then 150 gives onDrag(30, …) and then onDrag(20, …).
                float dx = e2.getRawX() - downX;
                float dy = e2.getRawY() - downY;

                if (itemDragListener != null) {
                    itemDragListener.onDrag(dx, dy);
                }
                downX = e2.getRawX();
                downY = e2.getRawY();

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Once isLongPressed is set, MOVE events in onTouchEvent drive onDragMove until UP
                // or CANCEL.
                onDragStart(e);
                isLongPressed = true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                alignHelper.performClick();
                return false;
            }
        };

        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    /**
     * Child clipping is turned off so the scaled and offset shadow can draw beyond this view's
     * bounds. The shadow starts fully transparent at 600x600, centered, until setShadowAlpha and
     * setJigsawItemData give it values.
     */
    private void initViews() {
        setClipChildren(false);
        setClipToPadding(false);

        // 初始化阴影
        shadowView = new FreeShadowImageView(context);
        shadowView.setAlpha(0.0f);
        shadowView.setScaleType(ImageView.ScaleType.FIT_XY);

        shadowLayoutParams = new FrameLayout.LayoutParams(baseSize, baseSize);
        shadowLayoutParams.gravity = Gravity.CENTER;
        addView(shadowView, shadowLayoutParams);

        // 初始化image
        imageView = new JigsawImageView(context);
        imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, imageLayoutParams);

        // alignHelper must wrap imageView before initGestures, because tap and long-press handling
        // call into it.
        alignHelper = new ImageOperator(context, imageView);
        initGestures();
    }

    @Override
    public void setSwapTableView(SwapHandler swapTableView) {
        imageView.setSwapTableView(swapTableView);
    }

    @Override
    public View getView() {
        return JigsawFreeFrameImageView.this;
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {
        alignHelper.setCurrentMatrix(matrix);
    }

    @Override
    public Matrix getCurrentMatrix() {
        return alignHelper.getCurrentMatrix();
    }

    @Override
    public Bitmap getBitmap() {
        return alignHelper.getBitmap();
    }

    @Override
    public void replaceBitmap(Bitmap bitmap) {
        alignHelper.updateBitmap(bitmap);
    }

    @Override
    public float getDragItem_Width() {
        return imageView.getWidth();
    }

    @Override
    public float getDragItem_Height() {
        return imageView.getHeight();
    }

    @Override
    public void clearItem() {
        alignHelper.performClick();
    }

    @Override
    public void adjustToParentHeight() {
        alignHelper.adjustToParentHeight();
    }

    @Override
    public void setBounds(int start, int top, int end, int bottom) {
        alignHelper.layoutImage(start, top, end, bottom);
    }

    @Override
    public void rotateImage() {
        alignHelper.rotateImage();
    }

    @Override
    public void adjustToParentWidth() {
        alignHelper.adjustToParentWidth();
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return alignHelper.getJigsawItemData();
    }

    /**
     * The item data must be a FreePhotoItemData. "shape_0.png" uses the rect drawable at once; any
     * other shape loads its shadow asynchronously.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        photoItemData = (FreePhotoItemData)itemData;

        // The path is built for every shape but used only outside the "shape_0.png" case.
        String shadowImagePath = "file:///android_asset/free/" + photoItemData.getShapeShadowName();
        if (photoItemData.getShapeName().equals("shape_0.png")) {
            applyDefaultShadow();
        } else {
            BitmapCache shadowCache = BitmapCache.getInstance();
            BitmapCache.loadBitmap(shadowImagePath, shadowCache.getSecondaryBitmaps(), new BitmapCache.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    applyShapeImage(bitmap, photoItemData.getShapeName());
                }
            });
        }

        // 设置layouts
        imageView.setPhotoViewMode(2);
        // The shadow view receives isRect and shadowScale as they stand now. A later
        // applyShapeImage passes its own values to the shadow view as well.
        shadowView.setIsRect(isRect);
        shadowView.setScaleRatio(shadowScale);

        alignHelper.setItemData(itemData);
        imageView.setShapeImageSource();
    }

    /**
     * Only the free and apectresizable layout types assign a scroller. layoutStrategy stays null
     * until one of them is set, and the onItem* and resetItem methods rely on it.
     */
    public void setLayoutScroll(JigsawData.JigsawLayoutType layoutType) {
        if (layoutType == JigsawData.JigsawLayoutType.free) {
            layoutStrategy = new FreeLayoutScroller(this);
        } else if (layoutType == JigsawData.JigsawLayoutType.apectresizable) {
            layoutStrategy = new AspectLayoutScroller(this);
        }
    }

    @Override
    public RectF getImageRectF() {
        return alignHelper.getImageRectF();
    }

    @Override
    public void fillItemRect(Rect outRect) {
        imageView.getGlobalVisibleRect(outRect);
    }

    @Override
    public void onDragStart(MotionEvent event) {
        alignHelper.handleLongPress(event);
    }

    @Override
    public void onDragMove(MotionEvent e) {
        alignHelper.dispatchMove(e);
    }

    @Override
    public void onDragEnd(MotionEvent event) {
        alignHelper.dispatchUp(event);
    }

    /**
     * Applies a loaded shadow bitmap and pushes the matching scale and non-rect mode straight to
     * the shadow view, because this runs after setJigsawItemData has returned.
     */
    private void applyShapeImage(Bitmap bitmap , String shapeName) {
        shadowView.setImageBitmap(bitmap);

        if (shapeName.equals("shape_4.png")) {
            shadowScale = 1.15f;
        } else {
            shadowScale = 1.2f;
        }
        isRect = false;
        shadowView.setIsRect(isRect);
        shadowView.setScaleRatio(shadowScale);
    }

    /**
     * This does not update the shadow view itself. It runs inside setJigsawItemData before the
     * values are passed to the shadow view, so the rect mode and 1.25 scale still reach it.
     */
    private void applyDefaultShadow() {
        shadowView.setImageResource(R.drawable.rect_shadow);

        shadowScale = 1.25f;
        isRect = true;
    }

    /**
     * The shadow view re-reads its parent's size here and moves without being rescaled.
     */
    private void applyShadowOffset(int offset) {
        shadowView.setTranslation(offset);
    }

    private void setShadowViewAlpha(float alpha) {
        shadowView.setAlpha(alpha);
    }
}
