/*
 * Drives drag-to-swap of items in a jigsaw table. startSwap captures candidate screen rects, hides
 * the source and floats a bitmap copy of it over the table. updateTarget moves that copy, clamped
 * to the table, and highlights the candidate under the finger. performSwap then either animates
 * the copy back or rebuilds the table data with the two items exchanged. The fields carry the drag
 * state between these calls, which must come in the order startSwap, any number of updateTarget,
 * then performSwap. resetState clears part of that state after every guarded performSwap, and the
 * animating flag blocks a new start until the return animation finishes.
 */
package app.jigsaw.swap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import app.bitmapcache.BitmapCacheManager;
import app.edit.util.AnimUtils;
import app.edit.util.JigsawBitmapUtils;
import log.Logger;
import util.ViewFinder;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;

import java.util.ArrayList;
import java.util.List;

public class ItemSwapHandler implements SwapHandler {
    /**
     * Item being dragged; it is non-null from startSwap until resetState, and while it is set a
     * second startSwap is ignored.
     */
    private SwappableItem sourceItem;
    /**
     * Unlike sourceItem this is not cleared by resetState, so the return animation's end listener
     * can still restore its alpha.
     */
    private View sourceView;
    private List<SwappableItem> items;
    private JigsawTouchTableView tableView;
    private Context context;
    /**
     * Screen rects captured at startSwap and searched by findItemIndexAt; an index found here is
     * also used to read candidateItems.
     */
    private List<Rect> candidateRects;
    /**
     * Item currently highlighted as the drop target; null while the finger is over no candidate.
     */
    private SwappableItem targetItem;
    /**
     * Rect of the current target; updateTarget drops the target once the finger leaves it.
     */
    private Rect targetRect;
    private ImageView dragImage;//拖动的那个图片
    private SwapCallback callback;
    /**
     * The source's global visible rect at drag start; animateReturn aims the copy at its center.
     */
    private Rect sourceRect;
    /**
     * Position of the source inside the table, used to place the drag copy exactly over the
     * source.
     */
    private int offsetTop;
    private int offsetLeft;
    /**
     * True while the return animation runs; startSwap ignores input and isIdle returns false
     * meanwhile.
     */
    private boolean animating;
    private float touchStartX, touchStartY;
    /**
     * Raw touch position that matches the copy's current place; each move applies the difference
     * from it, and clamping shifts it so that any part of a move that was not applied is absorbed.
     */
    private float dragOffsetX, dragOffsetY;
    private List<SwappableItem> candidateItems;

    public ItemSwapHandler(List<SwappableItem> items, JigsawTouchTableView tableView, Context context) {
        this.items = items;
        this.tableView = tableView;
        this.context = context;
        candidateRects = new ArrayList<>();
        candidateItems = new ArrayList<>();
    }

    /**
     * Clears per-drag state after performSwap; sourceView, sourceRect and the candidate lists are
     * kept, so the return animation can still use sourceView.
     */
    private void resetState() {
        targetItem = null;
        targetRect = null;
        dragImage = null;
        sourceItem = null;
        touchStartX = 0;
        touchStartY = 0;
        dragOffsetX = 0;
        dragOffsetY = 0;
    }

    private void createDragImage() {
        // The copy is a bitmap snapshot of the source view, added to the table view at the
        // source's width and height.
        Bitmap bitmap = JigsawBitmapUtils.captureViewBitmap(sourceView);
        dragImage = new ImageView(context);
        dragImage.setImageBitmap(bitmap);
        tableView.addView(dragImage, sourceView.getWidth(), sourceView.getHeight());
        //计算vsView的相对于tableView的位置
        sourceRect = new Rect();
        sourceView.getGlobalVisibleRect(sourceRect);
        Rect tableRect = new Rect();
        tableView.getGlobalVisibleRect(tableRect);
        // Both rects are in screen coordinates, so their difference is the source's position
        // inside the table; for example, a source top of 500 and a table top of 200 give
        // translationY 300.
        offsetTop = sourceRect.top - tableRect.top;
        offsetLeft = sourceRect.left - tableRect.left;
        dragImage.setTranslationY(offsetTop);
        dragImage.setTranslationX(offsetLeft);
        // The 1.2f and 0.5f passed here are the start values that animateReturn uses for scale and
        // alpha.
        AnimUtils.animateScaleAlpha(dragImage, 1.2f, 0.5f);
        // The real source view is made invisible so only the floating copy is seen; it stays at
        // alpha 0 until the return animation ends.
        sourceView.setAlpha(0.0f);
        tableView.getSelectedViewManager().clearSelection();
    }

    @Override
    public void setSwapCallback(SwapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void updateTarget(MotionEvent event) {
        //在备选View中找一个可以交换的view出来，不能是自己
        float offsetX = event.getRawX() - dragOffsetX;
        float offsetY = event.getRawY() - dragOffsetY;
        float x = event.getRawX();
        float y = event.getRawY();
        moveDragImage(offsetX, offsetY, x, y);
        //查看当前的target和现在手指所在的位置，不在同一个target里边的话，就释放
        if (targetRect != null && !targetRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
            targetItem = null;
            tableView.getSelectedViewManager().clearSelection();
        }
        if (targetItem == null) {
            int i = findItemIndexAt(event);
            if (i != -1) {
                SwappableItem item = candidateItems.get(i);
                // The source itself is never chosen as the target.
                if (item != sourceItem) {
                    targetItem = item;
                    targetRect = candidateRects.get(i);
                    // User selection is turned off while a target is highlighted; performSwap
                    // turns it back on when no swap happens.
                    tableView.getSelectedViewManager().setSelectable(false);
                    tableView.getSelectedViewManager().select((JigsawEditableView) targetItem.getView(), targetItem.getJigsawItemData());
                }
            }
        }
    }


    @Override
    public void startSwap(SwappableItem view, MotionEvent event) {
        // Swapping needs at least two item groups; with one or none the drag never starts.
        if (tableView.getJigsawViewGroupList().size() <= 1) {
            return;
        }
        // A start is ignored while the return animation runs or while another drag is active.
        if (!animating && sourceItem == null) {
            if (callback != null) {
                callback.onSwapStart();
            }
            sourceItem = view;
            sourceView = sourceItem.getView();
            candidateItems.clear();
            candidateItems.addAll(items);
            candidateItems.remove(sourceView);
            candidateRects.clear();
            // Rects are taken from the full item list in screen coordinates, which matches the raw
            // coordinates that updateTarget tests.
            for (int i = 0; i < items.size(); i++) {
                View child = items.get(i).getView();
                Rect rect = new Rect();
                child.getGlobalVisibleRect(rect);
                candidateRects.add(rect);
            }
            Rect rect = ViewFinder.getGlobalRect(sourceView);
            candidateRects.remove(rect);

            createDragImage();
            // The drag starts at the raw touch point, so the first move's delta is the distance
            // from it.
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            dragOffsetX = touchStartX;
            dragOffsetY = touchStartY;
        }
    }

    /**
     * 查找当前交换的view叠在caniddateView上边的是哪个
     */
    protected int findItemIndexAt(MotionEvent event) {
        // Returns the first rect containing the raw touch point, so with overlapping rects the
        // earlier one wins; -1 means none.
        for (int i = 0; i < candidateRects.size(); i++) {
            Rect rect = candidateRects.get(i);
            if (rect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the copy by dx and dy but keeps its center inside the table's on-screen bounds, so up
     * to half the copy can pass an edge; dragOffsetX and dragOffsetY are updated so the next delta
     * starts from where the copy actually is.
     */
    public void moveDragImage(float dx, float dy, float touchX, float touchY) {
        if (dragImage != null) {
            float[] f = ViewFinder.getCenter(dragImage);
            float x = f[0];
            float y = f[1];
            Logger.log("moveView, centerX=%f, centerY=%f", x, y);
            int[] location = new int[2];
            tableView.getLocationOnScreen(location);
            float screenLeft = location[0];
            // The bounds are the table's screen location plus its table width and height.
            float screenRight = location[0] + tableView.getTableViewWidth();
            float screenTop = location[1];
            float screenBottom = location[1] + tableView.getTableViewHeight();
            float preX = x + dx;
            if (preX > screenRight) {
                //把可能移动到边界的点重新设置
                dx = screenRight - x;
                // Example: center 500, dx 120 and right edge 580 give preX 620, so dx becomes 80
                // and, with touchX 520, dragOffsetX becomes 440; a later touch at 530 then yields
                // dx 90, which is clamped to 0.
                dragOffsetX = touchX - dx;
            } else if (preX < screenLeft) {
                dx = screenLeft - x;
                dragOffsetX = touchX - dx;
            } else {
                // Not clamped: the copy follows the finger fully, so the next delta starts at this
                // touch.
                dragOffsetX = touchX;
            }
            float preY = y + dy;
            if (preY > screenBottom) {
                dy = screenBottom - y;
                dragOffsetY = touchY - dy;
            } else if (preY < screenTop) {
                dy = screenTop - y;
                dragOffsetY = touchY - dy;
            } else {
                dragOffsetY = touchY;
            }
            // Translations are changed relative to their current values, so the placement set in
            // createDragImage is kept.
            dragImage.setTranslationX(dragImage.getTranslationX() + dx);
            dragImage.setTranslationY(dragImage.getTranslationY() + dy);
        } else {
            Logger.log("时序问题，没有调用swapStart就调用move了");
        }
    }

    @Override
    public void performSwap(MotionEvent event) {
        // Guards against performSwap without a preceding startSwap; all state is then left
        // untouched.
        if (dragImage == null || sourceItem == null) {
            Logger.log("时序问题，没有调用swapStart就调用swapView了");
            return;
        }
        // onSwapEnd is reported before either outcome is applied.
        if (callback != null) callback.onSwapEnd();
        if (targetItem == null) {
            Logger.log("mSwapView is null, no swap");
            // No target: the copy flies back, user selection is re-enabled and the previous
            // selection is restored.
            animateReturn(event);
            tableView.getSelectedViewManager().setSelectable(true);
            tableView.reselectCurrent();
        } else {
            int width = tableView.getTableViewWidth();
            int height = tableView.getTableViewHeight();
            final List<JigsawItemView> children = tableView.getJigsawItemViewList();
            // Both views must be in the item view list; an index of -1 would make the list lookups
            // below throw.
            final int sourceIndex = children.indexOf(sourceItem.getView());
            final int targetIndex = children.indexOf(targetItem.getView());
            // The table's current layout is rebuilt into a new JigsawData at the table's size, and
            // the swap is made on that data before it is set back.
            JigsawData jigsawData = JigsawDataTools.buildFullJigsawData(tableView, width, height, BitmapCacheManager.getInstance().getAllLarge(), BitmapCacheManager.getInstance().getAllLarge());
            JigsawData.JigsawItemData sourceData = jigsawData.getJigsawItemDataList().get(sourceIndex);
            JigsawData.JigsawItemData targetData = jigsawData.getJigsawItemDataList().get(targetIndex);
            //交换位置
            RectF temp = sourceData.getRectF();
            sourceData.setRectF(targetData.getRectF());
            targetData.setRectF(temp);
            //交换边框
            boolean leftSource = sourceData.isLeftBorder();
            boolean rightSource = sourceData.isRightBorder();
            boolean topSource = sourceData.isTopBorder();
            boolean bottomSource = sourceData.isBottomBorder();
            boolean leftTarget = targetData.isLeftBorder();
            boolean rightTarget = targetData.isRightBorder();
            boolean topTarget = targetData.isTopBorder();
            boolean bottomTarget = targetData.isBottomBorder();
            sourceData.setLeftBorder(leftTarget);
            sourceData.setRightBorder(rightTarget);
            sourceData.setTopBorder(topTarget);
            sourceData.setBottomBorder(bottomTarget);
            targetData.setLeftBorder(leftSource);
            targetData.setRightBorder(rightSource);
            targetData.setTopBorder(topSource);
            targetData.setBottomBorder(bottomSource);
            //交换蒙板
            if (sourceData instanceof PhotoItemData && targetData instanceof PhotoItemData) {
                PhotoItemData source = (PhotoItemData) sourceData;
                PhotoItemData target = (PhotoItemData) targetData;
                String sourceMask = source.getMaskPath();
                String targetMask = target.getMaskPath();
                target.setMaskPath(sourceMask);
                source.setMaskPath(targetMask);
            }
            //按位置放回去
            jigsawData.getJigsawItemDataList().set(sourceIndex, targetData);
            jigsawData.getJigsawItemDataList().set(targetIndex, sourceData);

            JigsawItemView sourceView = children.get(sourceIndex);
            JigsawItemView targetView = children.get(targetIndex);
            Uri currentUri = tableView.getCurrentUri();
            // sourceData now belongs in the target's slot, so its matrix is clamped to the target
            // view's width and height; the large cached bitmap is preferred, and setSmall records
            // when the small one had to be used.
            if (sourceData instanceof PhotoItemData) {
                JigsawImageItem gestureSourceItem = (JigsawImageItem) sourceView;
                Bitmap currentBitmap = BitmapCacheManager.getInstance().getLargeFromRepo(((PhotoItemData) sourceData).getUri());
                boolean isSmall = false;
                if (currentBitmap == null) {
                    Logger.log("currentBitmap is null");
                    currentBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(((PhotoItemData) sourceData).getUri());
                    isSmall = true;
                }
                ((PhotoItemData) sourceData).setSmall(isSmall);
                ((PhotoItemData) sourceData).setMatrix(JigsawDataTools.clampMatrixToView(currentBitmap, gestureSourceItem.getCurrentMatrix(), targetView.getView().getWidth(), targetView.getView().getHeight()));
                if (((PhotoItemData) sourceData).getUri().equals(currentUri)) {
                    //把当前图片放到最后
                    jigsawData.getJigsawItemDataList().remove(sourceData);
                    jigsawData.getJigsawItemDataList().add(tableView.getLastImageIndex(), sourceData);
                }
            }
            // Same steps for targetData, clamped to the source view's size.
            if (targetData instanceof PhotoItemData) {
                JigsawImageItem gestureTargetItem = (JigsawImageItem) targetView;
                Bitmap currentBitmap = BitmapCacheManager.getInstance().getLargeFromRepo(((PhotoItemData) targetData).getUri());
                boolean isSmall = false;
                if (currentBitmap == null) {
                    Logger.log("currentBitmap is null");
                    currentBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(((PhotoItemData) targetData).getUri());
                    isSmall = true;
                }
                ((PhotoItemData) targetData).setSmall(isSmall);
                ((PhotoItemData) targetData).setMatrix(JigsawDataTools.clampMatrixToView(currentBitmap, gestureTargetItem.getCurrentMatrix(), sourceView.getView().getWidth(), sourceView.getView().getHeight()));
                if (((PhotoItemData) targetData).getUri().equals(currentUri)) {
                    //把当前图片放到最后
                    jigsawData.getJigsawItemDataList().remove(targetData);
                    jigsawData.getJigsawItemDataList().add(tableView.getLastImageIndex(), targetData);
                }
            }
            // Setting the data rebuilds the table, after which the floating copy is removed; no
            // return animation runs on this path.
            tableView.setData(jigsawData, JigsawItemViewMaker.createDefaultMaker(context, width, height));
            tableView.removeView(dragImage);
        }
        // Runs on both paths; clearing the fields does not stop a return animation already
        // started, because it holds its own reference.
        resetState();
    }

    @Override
    public SwappableItem getSourceItem() {
        return sourceItem;
    }

    protected void animateReturn(MotionEvent event) {
        //返回动画：平移回原位，同时恢复透明度和缩放
        animating = true;
        float[] f = ViewFinder.getCenter(dragImage);
        float x = f[0];
        float y = f[1];
        // Each end translation shifts the copy by the gap between its current center and the
        // source rect's center; for example, center x 700 and source center 400 lower translationX
        // by 300.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(dragImage, "translationX", dragImage.getTranslationX() + sourceRect.centerX() - x);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(dragImage, "translationY", dragImage.getTranslationY() + sourceRect.centerY() - y);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(dragImage, "alpha", 0.5f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(dragImage, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(dragImage, "scaleY", 1.2f, 1.0f);
        // Captured because performSwap calls resetState, which sets dragImage to null, before this
        // animation ends.
        final ImageView animatedView = dragImage;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translateX, translateY, alpha, scaleX, scaleY);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // On end the source view reappears and the copy is removed from the table.
                sourceView.setAlpha(1.0f);
                tableView.removeView(animatedView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation only clears the flag.
                animating = false;
            }
        });
        set.start();
    }

    @Override
    public boolean isIdle() {
        // Idle means no return animation is running; a drag in progress still counts as idle.
        return !animating;
    }
}
