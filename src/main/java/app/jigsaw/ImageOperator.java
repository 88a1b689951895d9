/*
 * Places a bitmap inside a view through one shared Matrix that touch gestures pan and pinch-scale.
 * After a long press, touches go to a swap handler instead. handleTouch tracks a small mode state,
 * then passes every event to a ScaleGestureDetector and a GestureDetector, whose callbacks change
 * the matrix. On release, after rotation or after a new bitmap, fitToView scales and shifts the
 * matrix so the image covers the view, either at once or through FitAnimator frames. Each matrix
 * change notifies the complete listener, and imageRect holds the bitmap bounds that all mapping
 * starts from.
 */
package app.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import app.edit.util.MatrixUtils;
import app.jigsaw.swap.SwapHandler;
import app.jigsaw.swap.SwappableItem;
import log.Logger;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;

/**
 * view拖动，缩放的操作类
 */
public class ImageOperator implements JigsawItemView {
    /**
     * 0 outside a gesture and set back to 0 on ACTION_UP; MODE_DRAG, set by a long press, turns
     * moves into swap updates and stops panning until the finger lifts.
     */
    private int mode;
    private static final int MODE_DOWN = 1;
    private static final int MODE_POINTER_DOWN = 2;
    private static final int MODE_DRAG = 3;
    private float downX;
    private float downY;
    /**
     * -1 means no pinch pivot yet, and onScale then ignores scaling; a real pivot is set when a
     * second pointer goes down.
     */
    private float pivotX;
    private float pivotY;
    /**
     * The fit animation in progress, if any; it is cancelled by a new touch or a new fit.
     */
    private FitAnimator animator;
    private Context context;
    private Matrix matrix;
    /**
     * Bitmap bounds in image coordinates, with left and top kept at 0; mapping it through the
     * matrix gives the image's on-screen bounds.
     */
    private RectF imageRect;
    /**
     * Target area read only by fillViewport.
     */
    private Rect viewRect;
    private Bitmap bitmap;
    private View view;
    private ScaleGestureDetector scaleDetector;      // 缩放侦测器
    private GestureDetector gestureDetector;        // 手势侦测器
    private boolean dragEnabled = true;             // 是否支持拖动
    private View.OnClickListener clickListener;
    private OnCompleteListener completeListener;
    private SwapHandler touchHandler;
    private JigsawData.JigsawItemData itemData;

    /**
     * The view must implement OperableView or the cast throws; the operator registers itself with
     * that view.
     */
    public ImageOperator(Context context, View view) {
        this.context = context;
        this.view = view;
        ((OperableView) view).setOperator(this);
        initDetectors();
    }

    // 从matrix中取出matrix的值
    private float getMatrixValue(Matrix matrix, int column) {
        // Copies all nine matrix values on each call; column is one of the Matrix index constants.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[column];
    }

    private void initDetectors() {
        matrix = new Matrix();
        imageRect = new RectF();

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (pivotX == -1 || pivotY == -1) {
                    return true;
                }
                if (dragEnabled) {
                    // The detector's factor is relative to the previous event, so successive calls
                    // compound about the same pivot.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), pivotX, pivotY);
                    notifyMatrixChanged();
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });


        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                handleLongPress(e);
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 不在拖拽交换模式且允许拖动时才平移
                if (mode != MODE_DRAG && dragEnabled) {
                    // distanceX/Y are old minus new positions, so they are negated, then damped
                    // when an edge has moved past the view.
                    matrix.postTranslate(clampX(-distanceX), clampY(-distanceY));
                    notifyMatrixChanged();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                // A tap triggers the click listener with the parent view.
                return false;
            }
        });
    }

    private void notifyMatrixChanged() {
        if (completeListener != null) {
            completeListener.complete();
        }
    }

    /**
     * Computes the smallest extra scale that makes the image cover the view, then the shift that
     * closes any gap at the edges.
     */
    private void fitToView(boolean showAnim) {
        if (animator != null) {
            animator.cancel();
        }

        RectF mappedRect0 = new RectF();
        matrix.mapRect(mappedRect0, imageRect);

        float scaleFactor = 0;
        if (mappedRect0.width() < view.getWidth()) {
            // Example: a 200x100 image in a 400x300 view gives width ratio 2 and height ratio 3,
            // so the factor is 3 and the image becomes 600x300; a factor of 0 means the image
            // already covers the view.
            scaleFactor = Math.max(scaleFactor, view.getWidth() / mappedRect0.width());
        }
        if (mappedRect0.height() < view.getHeight()) {
            scaleFactor = Math.max(scaleFactor, view.getHeight() / mappedRect0.height());
        }

        Matrix m = new Matrix();
        m.set(matrix);
        if (scaleFactor != 0) {
            // postScale without a pivot scales about the origin, so the position is measured again
            // after scaling.
            m.postScale(scaleFactor, scaleFactor);
        }

        RectF mappedRect = new RectF();
        m.mapRect(mappedRect, imageRect);

        float tx = 0f;
        // If the right edge sits inside the view, shift right until it meets the view width;
        // otherwise, if the left edge sits inside, shift left to 0. Example: width 400, left 50,
        // image width 600 gives tx = -50.
        if (mappedRect.left < view.getWidth() - mappedRect.width()) {
            tx = view.getWidth() - mappedRect.width() - mappedRect.left;
        } else if (mappedRect.left > 0) {
            tx = -mappedRect.left;
        }

        float ty = 0f;
        if (mappedRect.top < view.getHeight() - mappedRect.height()) {
            ty = view.getHeight() - mappedRect.height() - mappedRect.top;
        } else if (mappedRect.top > 0) {
            ty = -mappedRect.top;
        }
        if (showAnim) {
            // Passes the target scale and the target left/top. When scaleFactor is 0, endScale is
            // 0 and FitAnimator only translates.
            this.animator = this.new FitAnimator(getScale(), getScale() * scaleFactor, mappedRect.left + tx, mappedRect.top + ty);
            view.post(animator);
        } else {
            if (scaleFactor != 0) {
                matrix.postScale(scaleFactor, scaleFactor);
            }
            if (tx != 0f || ty != 0f) {
                matrix.postTranslate(tx, ty);
            }
            notifyMatrixChanged();
        }
    }

    /**
     * 将图片平铺到mRect上
     */
    private void fillViewport() {
        if (viewRect != null && bitmap != null) {
            // The larger ratio makes the image fill the rect (center crop). Example: a 1000x500
            // bitmap in a 300x300 rect gives 0.6, so 600x300, then a shift of -150 in x and 0 in
            // y.
            float scale = Math.max(viewRect.height() * 1.0f / bitmap.getHeight(), (1.0f * viewRect.width()) / bitmap.getWidth());
            matrix.postScale(scale, scale);
            RectF tempRF = new RectF();
            matrix.mapRect(tempRF, imageRect);
            // Treats right and bottom as the mapped size, which holds while the mapped left and
            // top are 0.
            float cutWidth = (tempRF.right - viewRect.width()) / 2.0f;
            float cutHeight = (tempRF.bottom - viewRect.height()) / 2.0f;
            matrix.postTranslate(-cutWidth, -cutHeight);
            notifyMatrixChanged();
            // 更新一下缓存matrix
            if (itemData != null) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                // Stores the fitted matrix in the item data.
                photoItemData.setMatrix(matrix);
            }
        } else {
            Logger.error("mRect or mBitmap is null");
        }
    }

    // 修正水平方向上的拖动
    private float clampX(float dx) {
        RectF mappedRect = new RectF();
        matrix.mapRect(mappedRect, imageRect);
        float x = dx;
        // The first branch covers the right edge sitting inside the view, with gap (width - mapped
        // width) - left.
        if (mappedRect.left - (view.getWidth() - mappedRect.width()) < 0) {
            x *= 1 - (-(mappedRect.left - (view.getWidth() - mappedRect.width()))) / (view.getWidth() / 2.0f);
        } else if (mappedRect.left > 0) {
            x *= 1 - mappedRect.left / (view.getWidth() / 2.0f);
        }
        return x;
    }

    // 修正垂直方向上的拖动
    private float clampY(float dy) {
        RectF mappedRect = new RectF();
        matrix.mapRect(mappedRect, imageRect);
        float y = dy;
        if (mappedRect.top - (view.getHeight() - mappedRect.height()) < 0) {
            y *= 1 - (-(mappedRect.top - (view.getHeight() - mappedRect.height()))) / (view.getHeight() / 2.0f);
        } else if (mappedRect.top > 0) {
            y *= 1 - mappedRect.top / (view.getHeight() / 2.0f);
        }
        return y;
    }

    public void adjustToParentWidth() {
        RectF mappedRect = new RectF();
        matrix.mapRect(mappedRect, imageRect);
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams lp = parent.getLayoutParams();

        // The width comes from the parent's layout params minus horizontal padding, not from the
        // measured size.
        int viewWidth = lp.width - parent.getPaddingLeft() - parent.getPaddingRight();
        MatrixUtils.flipHorizontal(matrix, viewWidth);
        notifyMatrixChanged();
    }

    /**
     * 触屏事件的处理(移动，放大缩小事件等)
     */
    public boolean handleTouch(MotionEvent event) {
        // Mode handling runs before the detectors, so the pivot and mode are set before their
        // callbacks. Returning true keeps the rest of the gesture coming here.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DOWN;
                if (animator != null) {
                    animator.cancel();
                }
                downX = event.getX();
                downY = event.getY();
                // Resets the pivot so a single finger never scales.
                pivotX = -1;
                pivotY = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode != MODE_DRAG) {
                    if (event.getPointerCount() > 1) {
                        // The pivot is the midpoint of the first finger's down position and the
                        // second finger's current position.
                        pivotX = (downX + event.getX(1)) / 2;
                        pivotY = (downY + event.getY(1)) / 2;
                    }
                    mode = MODE_POINTER_DOWN;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    dispatchMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_DRAG) {
                    dispatchUp(event);
                } else if (mode == MODE_DOWN) {
                    // Any non-drag release refits with animation.
                    fitAnimated();
                } else if (mode == MODE_POINTER_DOWN) {
                    fitAnimated();
                }
                mode = 0;
                break;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void rotateImage() {
        // Rotates about the origin; the refit on the next run brings the image back over the view.
        matrix.postRotate(90);
        postFitToView(false);
    }

    public void applyState(Rect rect, Bitmap bitmap, boolean isSample, Matrix matrix0, boolean isFirstSetup) {
        setViewRect(rect);
        // Must run before the fitting below, because it sets imageRect to the bitmap size.
        setImageBitmap(bitmap);
        if (isSample) {
            // Sample images are center-cropped and matrix0 is ignored.
            fillViewport();
        } else {
            if (isFirstSetup) {
                // 对matrix进行适配操作
                JigsawDataTools.fitMatrixToRect(matrix0, rect, imageRect);
            }
            setCurrentMatrix(matrix0);
        }
    }

    /**
     * Vertical counterpart of adjustToParentWidth, using the parent's layout height minus vertical
     * padding.
     */
    public void adjustToParentHeight() {
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        int viewHeight = lp.height - parent.getPaddingTop() - parent.getPaddingBottom();
        MatrixUtils.flipVertical(matrix, viewHeight);
        notifyMatrixChanged();
    }

    /**
     * view的尺寸发生变化时,重新设置一下图片的平移量
     */
    public void layoutImage(int oldW, int oldH, int newW, int newH) {
        RectF mappedRect = new RectF();
        matrix.mapRect(mappedRect, this.getImageRectF());
        //此时先平移一下，跟当前中心重合
        matrix.postTranslate((newW - oldW) / 2f, (newH - oldH) / 2f);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, this.getImageRectF());
        // Each edge check uses the bounds measured once, after the centering shift.
        if (rectF.top > 0) {
            matrix.postTranslate(0, -rectF.top);
        }
        if (rectF.left > 0) {
            matrix.postTranslate(-rectF.left, 0);
        }
        if (rectF.left < newW - rectF.width()) {
            matrix.postTranslate(newW - rectF.width() - rectF.left, 0);
        }
        if (rectF.top < newH - rectF.height()) {
            matrix.postTranslate(0, newH - rectF.height() - rectF.top);
        }
        notifyMatrixChanged();
    }

    public void performClick() {
        if (clickListener != null) {
            clickListener.onClick((ViewGroup) view.getParent());
        }
    }

    public void dispatchMove(MotionEvent event) {
        if (touchHandler != null) {
            // Only the operator whose parent is the swap source forwards moves.
            if (touchHandler.getSourceItem() == view.getParent()) {
                touchHandler.updateTarget(event);
            }
        }
    }

    public void handleLongPress(MotionEvent event) {
        // Drag mode is set even without a handler, which blocks panning until release.
        mode = MODE_DRAG;
        if (touchHandler != null) {
            if (touchHandler.isIdle()) {
                // A swap starts only when the handler is idle; the parent must be a SwappableItem.
                touchHandler.startSwap((SwappableItem) view.getParent(), event);
            }
        }
    }

    public void updateBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // Refits without animation on a later run, because the bitmap size may have changed.
        postFitToView(false);
    }

    public void dispatchUp(MotionEvent event) {
        if (touchHandler != null) {
            if (touchHandler.getSourceItem() == view.getParent()) {
                touchHandler.performSwap(event);
            }
        }
    }

    public void setCurrentMatrix(Matrix matrix) {
        // Copies the values, so the caller's matrix is not kept.
        this.matrix.set(matrix);
        notifyMatrixChanged();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }

        // A null bitmap leaves the previous bounds in place.
        if (this.bitmap != null) {
            imageRect.right = this.bitmap.getWidth();
            imageRect.bottom = this.bitmap.getHeight();
        }
        notifyMatrixChanged();
    }

    private float getScale() {
        // Length of the x-axis vector, so it stays right after rotation. Example: a 90° turn at
        // scale 2 gives scaleX 0 and skewY 2, so 2.
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    private void setViewRect(Rect rect) {
        viewRect = rect;
    }

    private void fitAnimated() {
        postFitToView(true);
    }

    private void postFitToView(final boolean animated) {
        // Defers the fit to a later run on the view's thread through view.post.
        view.post(new Runnable() {
            @Override
            public void run() {
                fitToView(animated);
            }
        });
    }

    public void setItemData(JigsawData.JigsawItemData itemData) {
        this.itemData = itemData;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setTouchHandler(SwapHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getCurrentMatrix() {
        // Returns the live matrix, so callers' changes act on this operator directly.
        return matrix;
    }

    public RectF getImageRectF() {
        return imageRect;
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return itemData;
    }

    @Override
    public View getView() {
        return view;
    }

    public void setDragEnable(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Called after every matrix change and every bitmap set.
     */
    public interface OnCompleteListener {
        void complete();
    }

    /**
     * Each frame scales toward an interpolated target by the ratio to the current scale, then
     * moves left/top a progress fraction of the remaining gap. The animation lasts 300 ms.
     */
    private class FitAnimator implements Runnable {
        private Interpolator interpolator = new DecelerateInterpolator();
        private final float startScale;
        private final float endScale;
        private final long startTime = System.currentTimeMillis();
        private boolean cancelled;
        private float startX;
        private float startY;

        public FitAnimator(float startScale, float endScale, float columnOrXOff, float rowOrYOff) {
            this.startScale = startScale;
            this.endScale = endScale;
            this.startX = columnOrXOff;
            this.startY = rowOrYOff;
        }

        private float getProgress() {
            // Example: at 150 ms the input is 0.5, and the default DecelerateInterpolator gives 1
            // - 0.5² = 0.75.
            return interpolator.getInterpolation(Math.min(1f, (System.currentTimeMillis() - startTime) * 1f / 300));
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            float progress = getProgress();
            if (endScale != 0) {
                float scale = startScale + (endScale - startScale) * progress;
                scale = scale / getScale();
                matrix.postScale(scale, scale);
            }

            RectF rect = new RectF();
            matrix.mapRect(rect, imageRect);
            // At progress 1 this lands exactly on the target left/top.
            float dx = (startX - rect.left) * progress;
            float dy = (startY - rect.top) * progress;
            matrix.postTranslate(dx, dy);
            notifyMatrixChanged();
            if (progress < 1) {
                // Reposts each frame until progress reaches 1; cancel stops it at the next run.
                view.postOnAnimation(this);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
