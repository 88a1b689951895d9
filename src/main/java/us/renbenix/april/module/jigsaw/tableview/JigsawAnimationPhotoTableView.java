/*
 * Animates jigsaw item views between layouts: it moves and resizes existing items, fades in an
 * added item, and collapses one item to a point for a swap. Each start method cancels running and
 * pending work, sets animating, and builds one PhotoTransitionAnimator for each item whose id is a
 * key of oldItemDataMap. It plays them together for the resource duration with
 * accelerate-decelerate easing. The plain path starts at once, while the add and swap paths hand
 * their animators to a PendingAnimation. That starts on the next global layout, or on a forced
 * dispatch 100 ms later. While a set runs onLayout is skipped, and when it ends setData applies
 * the new data and maker.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import util.ViewFinder;

import jigsaw.JigsawPaddingAdjuster;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;

public class JigsawAnimationPhotoTableView extends JigsawTouchTableView {
    /**
     * Last AnimatorSet started by any path; cancelAnimations cancels it before a new animation
     * begins. Nothing clears it, so it may refer to a set that has already finished.
     */
    protected Animator currentAnimator;
    /**
     * Set by each start method and cleared by the set's end or cancel listener; read through
     * isAnimating.
     */
    protected boolean animating;
    /**
     * Most recently registered deferred start; cancelAnimations uses it only to set its cancelled
     * flag.
     */
    protected PendingAnimation pendingAnimation;

    public JigsawAnimationPhotoTableView(Context context) {
        super(context);
    }

    public JigsawAnimationPhotoTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawAnimationPhotoTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateItems(Map<Integer, JigsawData.JigsawItemData> oldItemDataMap, JigsawItemViewMaker maker, final JigsawData data) {
        startItemAnimations(oldItemDataMap, maker, data);
    }

    /**
     * Animates every item view toward its entry in oldItemDataMap and applies data with maker when
     * the set ends. The guard tests the current jigsawData field, not data, so nothing is
     * cancelled or started while jigsawData is null.
     */
    private void startItemAnimations(Map<Integer, JigsawData.JigsawItemData> oldItemDataMap, final JigsawItemViewMaker maker, final JigsawData data) {
        if (jigsawData == null) {
            return;
        }
        final List<Animator> animators = new ArrayList<>();
        // Cancel comes first because a running set's cancel listener clears animating
        // synchronously; setting the flag afterwards keeps it true for the new set.
        cancelAnimations();
        animating = true;
        // Items whose id is not a key of oldItemDataMap get no animator and keep their place until
        // setData runs.
        for (final JigsawEditableView item : getJigsawViewGroupList()) {
            addItemAnimation(oldItemDataMap, item, data, animators);
        }
        // The duration and interpolator set on the AnimatorSet apply to every child animator and
        // override their own.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ViewFinder.getInstance().getInteger(R.integer.three_hundred_animator_time));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onItemAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onItemAnimationStart(animation);
            }

            // Because animating is cleared before onItemAnimationEnd, isAnimating is already false
            // while setData runs.
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                onItemAnimationEnd(data, maker, animation);
            }
        });
        set.start();
        // Recorded after start so that a later cancelAnimations can stop this set.
        currentAnimator = set;
    }

    /**
     * Adds one animator when the item's id matches a map key, moving the view to that entry's
     * rectangle. The entry's rect is in fractions of the table size: (0.25, 0.5)-(0.75, 1.0) on an
     * 800×600 table gives left 200, top 300, right 600 and bottom 600.
     */
    private void addItemAnimation(Map<Integer, JigsawData.JigsawItemData> oldItemDataMap, JigsawEditableView item, JigsawData data, List<Animator> animators) {
        for (int key : oldItemDataMap.keySet()) {
            if (key == item.getJigsawItemData().getId()) {
                RectF rectF = oldItemDataMap.get(key).getRectF();
                RectF from = new RectF();
                from.left = rectF.left * getTableViewWidth();
                from.top = rectF.top * getTableViewHeight();
                from.right = from.left + rectF.width() * getTableViewWidth();
                from.bottom = from.top + rectF.height() * getTableViewHeight();
                // The padding target uses data's inside and edge rates with this view's inSideSize
                // and edgeSideSize; map keys are unique, so break ends the search at the only
                // match.
                animators.add(PhotoTransitionAnimator.create(item, oldItemDataMap.get(key), from, data.getInSideRate(), data.getEdgeRate(), inSideSize, edgeSideSize));
                break;
            }
        }
    }

    /**
     * Hooks for the plain move set: start disables layout, cancel re-enables it, and end
     * re-enables it and applies the new data.
     */
    protected void onItemAnimationCancel(Animator animation) {
        enableLayoutOnCancel(animation);
    }

    protected void onItemAnimationStart(Animator animation) {
        disableLayout(animation);
    }

    protected void onItemAnimationEnd(JigsawData data, JigsawItemViewMaker maker, Animator animation) {
        enableLayoutOnEnd(animation);
        setData(data, maker);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * False between a set's start hook and its end or cancel hook; it starts true so normal layout
     * works before any animation.
     */
    private boolean layoutEnabled = true;

    /**
     * 动画进行时跳过布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipping the parent layout keeps it from repositioning children that
        // PhotoTransitionAnimator measures and lays out by hand on each frame.
        if (layoutEnabled) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * The three toggles ignore their Animator argument, which overriding subclasses can use.
     */
    protected void enableLayoutOnCancel(Animator animation) {
        layoutEnabled = true;
    }

    protected void enableLayoutOnEnd(Animator animation) {
        layoutEnabled = true;
    }

    protected void disableLayout(Animator animation) {
        layoutEnabled = false;
    }

    public void animateAddItem(Map<Integer, JigsawData.JigsawItemData> oldItemDataMap, int newItemId, JigsawItemViewMaker maker, JigsawData data) {
        startAddAnimation(oldItemDataMap, newItemId, maker, data);
    }

    /**
     * Moves existing items toward their oldItemDataMap entries while the new item fades in, and
     * defers the start to a FadeInLayoutListener. Like the other paths, it does nothing while
     * jigsawData is null.
     */
    public void startAddAnimation(Map<Integer, JigsawData.JigsawItemData> oldItemDataMap, int newItemId, final JigsawItemViewMaker maker, final JigsawData data) {
        if (jigsawData == null) {
            return;
        }
        // Same order as in startItemAnimations: cancel first, then set the flag.
        cancelAnimations();
        animating = true;
        final ArrayList<Animator> animators = new ArrayList<>();
        for (final JigsawEditableView item : getJigsawViewGroupList()) {
            addItemAnimation(oldItemDataMap, item, data, animators);
        }

        // Here newItemId is used as an index into data's item list, not compared with item ids as
        // in the other paths.
        JigsawData.JigsawItemData itemData = data.getJigsawItemDataList().get(newItemId).clone();
        JigsawItemView view = createItemView(data.getLayoutType(), itemData, maker);
        // Metro views take their rounding and their inner and outer padding from the rates of the
        // current jigsawData field, not from data.
        if (view instanceof JigsawMetroView) {
            JigsawMetroView metroView = (JigsawMetroView) view;
            setMetroRounded(getRoundedSize(jigsawData.getRoundedRate()), metroView);
            JigsawPaddingAdjuster.applyInnerPaddingTo((JigsawEditableView) view, itemData
                    , JigsawPaddingAdjuster.roundedInnerGap(jigsawData.getInSideRate(), inSideSize), false);
            JigsawPaddingAdjuster.applyOuterPaddingTo((JigsawEditableView) view, itemData
                    , JigsawPaddingAdjuster.roundedOuterGap(jigsawData.getEdgeRate(), edgeSideSize), false);
        }

        // Every field is filled before the listener is registered, because onGlobalLayout reads
        // them; self must be set because the listener unregisters itself through it.
        PendingAnimation fadeInLayoutListener = new FadeInLayoutListener(this);
        this.pendingAnimation = fadeInLayoutListener;
        fadeInLayoutListener.animators = animators;
        fadeInLayoutListener.data = data;
        fadeInLayoutListener.view = view;
        fadeInLayoutListener.maker = maker;
        fadeInLayoutListener.self = fadeInLayoutListener;
        // Registers pendingAnimation, the field just assigned, so that a later cancelAnimations
        // can flag it.
        getViewTreeObserver().addOnGlobalLayoutListener(pendingAnimation);
        // 100ms后主动分发一次全局布局回调
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the pending listener has not run yet, this starts it without waiting for a
                // real layout pass; if it has already run, it is unregistered and is not called
                // again.
                getViewTreeObserver().dispatchOnGlobalLayout();
            }
        }, 100);
    }

    /**
     * The fade hooks, called by FadeAnimationListener, mirror the item hooks: start disables
     * layout, cancel re-enables it, and end re-enables it and calls setData.
     */
    protected void onFadeAnimationCancel(Animator animation) {
        enableLayoutOnCancel(animation);
    }

    protected void onFadeAnimationStart(Animator animation) {
        disableLayout(animation);
    }

    protected void onFadeAnimationEnd(JigsawData data, JigsawItemViewMaker maker, Animator animator) {
        enableLayoutOnEnd(animator);
        setData(data, maker);
    }

    /**
     * The swap hooks, called by SwapAnimationListener, do the same for the swap set.
     */
    protected void onSwapAnimationCancel(Animator animation) {
        enableLayoutOnCancel(animation);
    }

    protected void onSwapAnimationStart(Animator animation) {
        disableLayout(animation);
    }

    protected void onSwapAnimationEnd(JigsawData data, JigsawItemViewMaker maker, Animator animator) {
        enableLayoutOnEnd(animator);
        setData(data, maker);
    }

    public void animateSwapItem(Map<Integer, JigsawData.JigsawItemData> oldItemDataMap, int swapItemId, JigsawItemViewMaker maker, JigsawData data) {
        startSwapAnimation(oldItemDataMap, swapItemId, maker, data);
    }

    /**
     * Collapses the item whose id equals swapItemId to a point while the other items move toward
     * their oldItemDataMap entries. The start is deferred to a LayoutAnimationStarter, which needs
     * no view.
     */
    public void startSwapAnimation(Map<Integer, JigsawData.JigsawItemData> oldItemDataMap, int swapItemId, final JigsawItemViewMaker maker, final JigsawData data) {
        if (jigsawData == null) {
            return;
        }
        cancelAnimations();
        animating = true;
        final List<Animator> animators = new ArrayList<>();
        for (final JigsawEditableView item : getJigsawViewGroupList()) {
            if (swapItemId == item.getJigsawItemData().getId()) {
                View view = item.getView();
                RectF targetRect = new RectF();
                JigsawData.JigsawItemData itemData = item.getJigsawItemData();
                // On each axis the point is the table-border edge the item touches, or the view's
                // center when it touches both borders or neither. For example, with left 100 and
                // right 301, a left border alone gives x 100, and both borders give (100 + 301) /
                // 2 = 200 with integer division.
                if (itemData.isLeftBorder() || itemData.isTopBorder()
                        || itemData.isRightBorder() || itemData.isBottomBorder()) {
                    if (itemData.isLeftBorder() || itemData.isRightBorder()) {
                        if (itemData.isLeftBorder() && itemData.isRightBorder()) {
                            targetRect.left = (view.getLeft() + view.getRight()) / 2;
                            targetRect.right = targetRect.left;
                        } else if (itemData.isLeftBorder()) {
                            targetRect.left = view.getLeft();
                            targetRect.right = targetRect.left;
                        } else if (itemData.isRightBorder()) {
                            targetRect.right = view.getRight();
                            targetRect.left = targetRect.right;
                        }
                    } else {
                        targetRect.left = (view.getLeft() + view.getRight()) / 2;
                        targetRect.right = targetRect.left;
                    }
                    if (itemData.isTopBorder() || itemData.isBottomBorder()) {
                        if (itemData.isTopBorder() && itemData.isBottomBorder()) {
                            targetRect.top = (view.getTop() + view.getBottom()) / 2;
                            targetRect.bottom = targetRect.top;
                        } else if (itemData.isTopBorder()) {
                            targetRect.top = view.getTop();
                            targetRect.bottom = targetRect.top;
                        } else if (itemData.isBottomBorder()) {
                            targetRect.bottom = view.getBottom();
                            targetRect.top = targetRect.bottom;
                        }
                    } else {
                        targetRect.top = (view.getTop() + view.getBottom()) / 2;
                        targetRect.bottom = targetRect.top;
                    }
                } else {
                    targetRect.left = (view.getLeft() + view.getRight()) / 2;
                    targetRect.top = (view.getTop() + view.getBottom()) / 2;
                    targetRect.right = targetRect.left;
                    targetRect.bottom = targetRect.top;
                }
                // The padding and image-matrix targets come from the item's own data rather than
                // from a map entry.
                animators.add(PhotoTransitionAnimator.create(item, itemData.clone(), targetRect, data.getInSideRate(), data.getEdgeRate(), inSideSize, edgeSideSize));
            } else {
                addItemAnimation(oldItemDataMap, item, data, animators);
            }
        }

        // Filled and registered in the same order as the fade-in pending start; view stays null
        // because LayoutAnimationStarter does not read it.
        PendingAnimation swapAnimationEndListener = new LayoutAnimationStarter(this);
        this.pendingAnimation = swapAnimationEndListener;
        swapAnimationEndListener.animators = animators;
        swapAnimationEndListener.data = data;
        swapAnimationEndListener.maker = maker;
        swapAnimationEndListener.self = swapAnimationEndListener;
        getViewTreeObserver().addOnGlobalLayoutListener(pendingAnimation);
        // 100ms后主动分发一次全局布局回调
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same forced dispatch as the add path; it starts the swap if no layout pass has
                // done so yet.
                getViewTreeObserver().dispatchOnGlobalLayout();
            }
        }, 100);
    }

    /**
     * Stops the current set and flags the pending start, which stays registered and drops itself
     * on its next global layout. Animator.cancel on a running set calls onAnimationCancel and then
     * onAnimationEnd, so the cancelled set's end hook still runs its setData.
     */
    protected void cancelAnimations() {
        Animator animator = currentAnimator;
        if (animator != null) {
            animator.cancel();
        }

        PendingAnimation pendingAnimation = this.pendingAnimation;
        if(pendingAnimation != null) {
            // Cancelling a pending start that has already run only sets its flag.
            pendingAnimation.cancel();
        }
    }

    /**
     * Carries state from a start method to its deferred start: the move animators, the new view
     * for fade-in, data and maker for the end hook, and self for unregistering. The cancelled flag
     * is checked once, when the global layout callback fires.
     */
    public static abstract class PendingAnimation implements ViewTreeObserver.OnGlobalLayoutListener {
        public JigsawItemView view;
        public List<Animator> animators;
        public JigsawData data;
        public JigsawItemViewMaker maker;
        public PendingAnimation self;

        public boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * ValueAnimator running from 0 to 100 that moves one item view from its current margins and
     * size to a target rectangle and lays it out by hand on each frame. Along the way it
     * interpolates padding and, for frame image views, the image matrix. The view is held weakly,
     * so frames after it has been collected are skipped.
     */
    public static class PhotoTransitionAnimator extends ValueAnimator {

        /**
         * Fraction of the previous frame. It starts at 0, so a first frame at value 0 is skipped;
         * that frame matches the start state.
         */
        private float lastFraction;

        /**
         * 在动画开始的时候隐藏metro的内容
         */
        private AnimatorListener animationListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                JigsawEditableView target = targetRef.get();
                if (target instanceof JigsawMetroView) {
                    JigsawMetroView metroView = (JigsawMetroView) target;
                    metroView.hideContent();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        };

        /**
         * 核心更新逻辑，动画用的都是坐标的线性插值，图片显示的矩阵变化也是线性的（rect）－>rect
         */
        private AnimatorUpdateListener updateListener = new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (targetRef == null || targetRef.get() == null) {
                    return;
                }
                // The animated value 0..100, already eased by the set's interpolator, becomes a
                // fraction 0..1; for example, 37.5 gives 0.375.
                float fraction = ((Float) animation.getAnimatedValue()) / 100;
                // Equal fractions give the same geometry, so a repeated value skips the relayout.
                if (lastFraction == fraction) {
                    return;
                }

                lastFraction = fraction;
                JigsawEditableView target = targetRef.get();

                ViewGroup.LayoutParams params = target.getView().getLayoutParams();

                // Each edge is linear in the fraction and rounded to pixels: startLeft 10 with
                // deltaLeft −10 gives 8 at fraction 0.2.
                int left = Math.round(startLeft + deltaLeft * fraction);
                int top = Math.round(startTop + deltaTop * fraction);
                int right = Math.round(startRight + deltaRight * fraction);
                int bottom = Math.round(startBottom + deltaBottom * fraction);

                // Only the layout params' width and height change; the position comes from the
                // layout call below.
                params.width = right - left;
                params.height = bottom - top;

                // Frame image views also get their image matrix interpolated for this fraction.
                if (target instanceof JigsawFrameImageView) {
                    JigsawFrameImageView frameImageView = (JigsawFrameImageView) target;
                    applyFrameMatrix(fraction, frameImageView);
                } else if (target instanceof JigsawMetroView) {
                    JigsawMetroView metroImageView = (JigsawMetroView) target;
                }

                // Padding is interpolated the same way, from the start padding to
                // computeBorderRect's target.
                int paddingLeft = Math.round(startPaddingLeft + paddingDeltaLeft * fraction);
                int paddingTop = Math.round(startPaddingTop + paddingDeltaTop * fraction);
                int paddingRight = Math.round(startPaddingRight + paddingDeltaRight * fraction);
                int paddingBottom = Math.round(startPaddingBottom + paddingDeltaBottom * fraction);
                // 通过反射直接写入View的padding字段
                try {
                    // Writes View's private padding fields directly. If a field cannot be found or
                    // accessed, the trace is printed, the remaining fields are skipped, and the
                    // frame still measures and lays out.
                    Field declaredField = View.class.getDeclaredField("mPaddingLeft");
                    declaredField.setAccessible(true);
                    declaredField.setInt(target.getView(), paddingLeft);
                    declaredField = View.class.getDeclaredField("mPaddingTop");
                    declaredField.setAccessible(true);
                    declaredField.setInt(target.getView(), paddingTop);
                    declaredField = View.class.getDeclaredField("mPaddingRight");
                    declaredField.setAccessible(true);
                    declaredField.setInt(target.getView(), paddingRight);
                    declaredField = View.class.getDeclaredField("mPaddingBottom");
                    declaredField.setAccessible(true);
                    declaredField.setInt(target.getView(), paddingBottom);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Measured at exactly the interpolated size and placed at the interpolated edges,
                // without the parent's onLayout, which is disabled while the set runs.
                target.getView().measure(
                        MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
                target.getView().layout(left, top, right, bottom);
            }
        };

        /**
         * 根据当前布局和传入的rect计算动画过程中坐标、padding及矩阵的差值
         */
        public PhotoTransitionAnimator(JigsawEditableView target, JigsawData.JigsawItemData itemData
                , RectF beginRect, float inSideRate, float edgeRate, float inSideSize, float edgeSize) {
            // beginRect is the end geometry, and each delta runs from the view's current margins
            // and size to it. For example, margins 10 and 20 with size 100×50 give a start of (10,
            // 20, 110, 70); beginRect (0, 0, 200, 100) then gives deltas −10, −20, 90 and 30.
            this.targetRef = new WeakReference<>(target);
            this.itemData = itemData;
            this.targetRect = beginRect;
            // The view's layout params must be MarginLayoutParams, or this cast throws.
            MarginLayoutParams pre = (MarginLayoutParams) target.getView().getLayoutParams();
            startLeft = pre.leftMargin;
            startTop = pre.topMargin;
            startRight = startLeft + pre.width;
            startBottom = startTop + pre.height;
            deltaLeft = targetRect.left - startLeft;
            deltaTop = targetRect.top - startTop;
            deltaRight = targetRect.right - startRight;
            deltaBottom = targetRect.bottom - startBottom;

            startPaddingLeft = target.getView().getPaddingLeft();
            startPaddingTop = target.getView().getPaddingTop();
            startPaddingRight = target.getView().getPaddingRight();
            startPaddingBottom = target.getView().getPaddingBottom();
            RectF targetPadding = JigsawPaddingAdjuster.computeBorderRect(inSideRate, edgeRate, inSideSize, edgeSize, itemData);
            paddingDeltaLeft = targetPadding.left - startPaddingLeft;
            paddingDeltaRight = targetPadding.right - startPaddingRight;
            paddingDeltaTop = targetPadding.top - startPaddingTop;
            paddingDeltaBottom = targetPadding.bottom - startPaddingBottom;

            // For a frame image view, the image rect is mapped through both its current matrix and
            // itemData's matrix, so itemData must then be a PhotoItemData.
            if (target instanceof JigsawFrameImageView) {
                JigsawFrameImageView frameImageView = (JigsawFrameImageView) target;

                RectF imageRectF = frameImageView.getImageRectF();
                RectF currentRect = new RectF();
                frameImageView.getCurrentMatrix().mapRect(currentRect, imageRectF);

                PhotoItemData photoItemData = (PhotoItemData) itemData;
                // This local shadows the targetRect field, which keeps beginRect.
                RectF targetRect = new RectF();
                photoItemData.getMatrix().mapRect(targetRect, imageRectF);

                // Scale is the ratio of the target mapped rect's size to the current one's, and
                // translation is the offset between their centers; widths 200 and 300 give scaleX
                // 1.5.
                scaleX = targetRect.width() / currentRect.width();
                scaleY = targetRect.height() / currentRect.height();
                translateX = targetRect.centerX() - currentRect.centerX();
                translateY = targetRect.centerY() - currentRect.centerY();
                // Scaling pivots on the current center, so the center stays put while the
                // translation carries it to the target center.
                pivotX = currentRect.centerX();
                pivotY = currentRect.centerY();

                // Copied so that every frame starts from the same matrix instead of compounding
                // earlier frames.
                startMatrix = new Matrix();
                startMatrix.set(frameImageView.getCurrentMatrix());
            } else if (target instanceof JigsawMetroView) {
                JigsawMetroView metroImageView = (JigsawMetroView) target;

                MetroItemData metroItemData = (MetroItemData) itemData;
                // Metro translations are scaled to pixels by beginRect's size, both for the start
                // and for itemData's target.
                metroStartX = metroImageView.getRelativeLayout().getTranslationX() * beginRect.width();
                metroStartY = metroImageView.getRelativeLayout().getTranslationY() * beginRect.height();

                metroTargetX = metroItemData.getTranslateX() * beginRect.width();
                metroTargetY = metroItemData.getTranslateY() * beginRect.height();
            }
            addUpdateListener(updateListener);
            addListener(animationListener);
        }

        private Matrix startMatrix;
        private float scaleX, scaleY;
        private float translateX, translateY;
        private float pivotX, pivotY;
        private float metroStartX, metroStartY;
        private float metroTargetX, metroTargetY;

        /**
         * 根据目标矩阵，线性计算过程中image的矩阵变化
         */
        private void applyFrameMatrix(float fraction, JigsawFrameImageView frameImageView) {
            // Rebuilt from startMatrix on every frame, so the result depends only on the fraction.
            Matrix matrix = new Matrix();
            matrix.set(startMatrix);
            if (fraction != 0) {
                float nowScaleX = scaleX, nowScaleY = scaleY;
                // Scale moves linearly from 1 toward the target ratio: at fraction 0.5 a ratio of
                // 1.5 gives 1.25 and a ratio of 0.6 gives 0.8.
                if (nowScaleX <= 1) {
                    nowScaleX = 1f - (1f - nowScaleX) * fraction;
                } else {
                    nowScaleX = 1f + (nowScaleX - 1f) * fraction;
                }
                if (nowScaleY <= 1) {
                    nowScaleY = 1f - (1f - nowScaleY) * fraction;
                } else {
                    nowScaleY = 1f + (nowScaleY - 1f) * fraction;
                }
                // Post-scaling about the pivot and then post-translating keeps the image center on
                // the straight line between the two centers; at fraction 1 the image takes the
                // target mapped rect's size and center.
                matrix.postScale(nowScaleX, nowScaleY, pivotX, pivotY);
            }
            float nowTranslateX = translateX * fraction;
            float nowTranslateY = translateY * fraction;
            matrix.postTranslate(nowTranslateX, nowTranslateY);
            frameImageView.setCurrentMatrix(matrix);
        }

        private JigsawData.JigsawItemData itemData;
        /**
         * Weak, so the animator does not keep a removed view alive.
         */
        private WeakReference<JigsawEditableView> targetRef;
        private RectF targetRect;
        private int startLeft;
        private int startTop;
        private int startRight;
        private int startBottom;

        private float deltaLeft;
        private float deltaTop;
        private float deltaRight;
        private float deltaBottom;

        /**
         * Padding read from the view at construction; the deltas below are the distances to the
         * computed target.
         */
        private float startPaddingLeft;
        private float startPaddingTop;
        private float startPaddingRight;
        private float startPaddingBottom;

        private float paddingDeltaLeft;
        private float paddingDeltaRight;
        private float paddingDeltaTop;
        private float paddingDeltaBottom;

        /**
         * Sets float values 0 to 100 to match the division by 100 in the update listener; duration
         * and easing come from the AnimatorSet that plays it.
         */
        public static ValueAnimator create(JigsawEditableView view, JigsawData.JigsawItemData itemData
                , RectF beginRect, float inSideRate, float edgeRate, float inSideSize, float edgeSize) {
            ValueAnimator valueAnimator = new PhotoTransitionAnimator(view, itemData, beginRect, inSideRate, edgeRate, inSideSize, edgeSize);
            valueAnimator.setFloatValues(0, 100);
            return valueAnimator;
        }
    }
}
