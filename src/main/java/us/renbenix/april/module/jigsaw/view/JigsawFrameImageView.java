/*
 * A framed jigsaw photo item that hosts a JigsawImageView and passes nearly all image, drag and
 * matrix operations to an ImageOperator (alignHelper), which initViews builds around that child.
 * Item-list callbacks go to a FreeLayoutScroller and then notify the scroller listener. Once
 * registered, an observer on BitmapCacheManager waits for a load event whose URI matches this
 * item. It then swaps in the cached bitmap, recomputes the matrix so the framing carries over, and
 * unregisters itself. Detaching from the window also unregisters it.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.BitmapLoadedEvent;
import app.jigsaw.ImageOperator;
import scroller.FreeLayoutScroller;
import scroller.LayoutScroller;
import app.jigsaw.swap.SwapHandler;
import app.jigsaw.swap.SwappableItem;
import operable.ImageOperable;
import log.Logger;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;

public class JigsawFrameImageView extends FrameImageView implements JigsawImageItem, ImageOperable, SwappableItem {
    /**
     * Always a FreeLayoutScroller here, created in initViews; the onItem* callbacks forward to it.
     */
    private LayoutScroller layoutStrategy;
    private JigsawEditableView.ScrollerListener scrollerListener;
    protected JigsawImageView imageView;

    public JigsawFrameImageView(Context context) {
        super(context);

        initViews();
    }

    public JigsawFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public JigsawFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Runs on each notification from BitmapCacheManager. It acts only on a BitmapLoadedEvent whose
     * URI equals this item's URI, and only when the small bitmap for it is in the cache.
     */
    private Observer bigBitmapObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            Logger.debug("addBigBitmapObserver update:" + data);
            if (data instanceof BitmapLoadedEvent) {
                BitmapLoadedEvent event = (BitmapLoadedEvent)data;

                PhotoItemData itemData = (PhotoItemData)getJigsawItemData();
                if (itemData != null && event.uri.equals(itemData.getUri())) {
                    BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
                    // The small cached bitmap becomes the displayed one. applyBigBitmap separately
                    // fits the large bitmap's matrix into the item data.
                    Bitmap bitmap = bitmapCacheManager.getSmall(itemData.getId(), itemData.getUri());
                    if (bitmap != null) {
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        // The current layout width and height are used as both the old and the new
                        // view size, so only the bitmap changes in the matrix computation.
                        applyBigBitmap(itemData, layoutParams.width, layoutParams.height, bitmapCacheManager);
                        // Unregistering after the first match means later events for the same URI
                        // are ignored.
                        unregisterBigBitmapObserver();

                        // The old bitmap and matrix must be read before setImageBitmap replaces
                        // them; computePhotoMatrix uses them to carry the framing over to the new
                        // bitmap.
                        Bitmap oldBitmap = getBitmap();
                        Matrix oldMatrix = getCurrentMatrix();

                        Matrix matrix = JigsawDataTools.computePhotoMatrix(
                                layoutParams.width, layoutParams.height, oldBitmap, oldMatrix,
                                layoutParams.width, layoutParams.height, bitmap, false);

                        setImageBitmap(bitmap);
                        setCurrentMatrix(matrix);
                    }
                }
            }
        }
    };

    /**
     * java.util.Observable ignores an observer that is already added, so repeated calls register
     * it once.
     */
    public void registerBigBitmapObserver() {
        Logger.debug("addBigBitmapObserver:" + this);
        BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
        bitmapCacheManager.addObserver(bigBitmapObserver);
    }

    /**
     * Removing an observer that is not registered has no effect, so this can run both here and on
     * detach.
     */
    public void unregisterBigBitmapObserver() {
        BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
        bitmapCacheManager.deleteObserver(bigBitmapObserver);
    }

    public void setFrameImage(Rect rect , Bitmap bitmap , boolean isNeedRefreshCache,
                                Matrix matrix , boolean isNeedTransMatrix) {
        alignHelper.applyState(rect, bitmap, isNeedRefreshCache, matrix, isNeedTransMatrix);
    }

    /**
     * Called by every constructor. alignHelper is an inherited field that must wrap imageView
     * before any delegating method is used.
     */
    private void initViews() {
        layoutStrategy = new FreeLayoutScroller(this);

        imageView = new JigsawImageView(getContext());
        imageView.setPhotoViewMode(1);
        addView(imageView);
        alignHelper = new ImageOperator(context, imageView);
    }

    /**
     * Each item callback updates the layout scroller first and then notifies scrollerListener, if
     * one is set, so the listener sees the updated state.
     */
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

    /**
     * Unlike the onItem* callbacks, a reset does not notify scrollerListener.
     */
    @Override
    public void resetItem() {
        layoutStrategy.resetItem();
    }

    @Override
    public void setDragEnable(boolean dragEnable) {
        alignHelper.setDragEnable(dragEnable);
    }

    /**
     * Clicks are routed through alignHelper instead of the View's own click handling.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        alignHelper.setClickListener(listener);
    }

    @Override
    public void setOnClickLevelListener(JigsawImageItem.LevelClickListener listener) {
    }

    @Override
    public void setOnScrollerListener(JigsawEditableView.ScrollerListener listener) {
        this.scrollerListener = listener;
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        alignHelper.setImageBitmap(bitmap);
    }

    /**
     * invalidate() forces a redraw so the rounded bitmap appears without waiting for another
     * layout change.
     */
    public void setRoundedBitmap(Bitmap bitmap) {
        // 设置圆角
        imageView.setRoundedBitmap(bitmap);
        //然后再调用invalidate方法
        imageView.invalidate();
    }

    /**
     * The matrix is recomputed only when both sizes are nonzero. It fits the item's stored matrix
     * to the large bitmap at the given view size and stores it via useBigBitmap; otherwise the
     * method only logs.
     */
    public void applyBigBitmap(PhotoItemData itemData, float width, float height, BitmapCacheManager bitmapCacheManager) {
        if (width != 0 && height != 0) {
            Bitmap bigBitmap = bitmapCacheManager.getLarge(itemData.getId(), itemData.getUri());
            Matrix newMatrix = JigsawDataTools.clampMatrixToView(bigBitmap, itemData.getMatrix(), width, height);
            itemData.useBigBitmap(newMatrix);
        }
        // This runs even when the matrix is left unchanged, and it reads itemData.getUri(), so the
        // URI must be set.
        Logger.debug("add,useBigBitmap,width=%d,height=%d,url=%s", Math.round(width), Math.round(height), itemData.getUri().toString());
    }

    @Override
    public Bitmap getBitmap() {
        return alignHelper.getBitmap();
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {
        alignHelper.setCurrentMatrix(matrix);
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
    public Matrix getCurrentMatrix() {
        return alignHelper.getCurrentMatrix();
    }

    @Override
    public View getView() {
        return JigsawFrameImageView.this;
    }

    @Override
    public void setSwapTableView(SwapHandler swapTableView) {
        alignHelper.setTouchHandler(swapTableView);
    }

    @Override
    public void replaceBitmap(Bitmap bitmap) {
        alignHelper.updateBitmap(bitmap);
    }

    public void setSize(int width, int height) {
        imageView.setSize(width, height);
    }

    /**
     * Always true for this frame item.
     */
    @Override
    public boolean getIsViewFixed() {
        return true;
    }

    /**
     * Clearing is done by a click on alignHelper.
     */
    @Override
    public void clearItem() {
        alignHelper.performClick();
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return alignHelper.getJigsawItemData();
    }

    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        alignHelper.setItemData(itemData);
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
    public void onDragStart(MotionEvent event) {
        alignHelper.handleLongPress(event);
    }

    @Override
    public void onDragMove(MotionEvent event) {
        alignHelper.dispatchMove(event);
    }

    @Override
    public void onDragEnd(MotionEvent event) {
        alignHelper.dispatchUp(event);
    }

    @Override
    public RectF getImageRectF() {
        return alignHelper.getImageRectF();
    }

    /**
     * Unregistering here stops the cache manager from notifying a view that is no longer shown.
     */
    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        unregisterBigBitmapObserver();
    }

    /**
     * Reads the URI from the item data held by alignHelper, cast to PhotoItemData. It returns null
     * only when imageView is null.
     */
    @Override
    public Uri getUri() {
        if (imageView != null) {
            PhotoItemData itemData = (PhotoItemData)alignHelper.getJigsawItemData();
            return itemData.getUri();
        } else {
            return null;
        }
    }
}
