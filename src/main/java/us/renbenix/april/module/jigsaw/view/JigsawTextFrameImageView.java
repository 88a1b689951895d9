/*
 * Shows a text-poster (文字海报) photo cut to the shape of text, using a JigsawTextShapeView that
 * fills the frame. An ImageOperator built on that shape view holds the bitmap, matrix and item
 * data, and most ImageOperable calls are passed to it. List events (selected, moved, removed,
 * changed) go first to the LayoutScroller chosen by setLayoutScroll, then to the ScrollerListener.
 * Text changes update both the shape view and the item data, while font changes reach only the
 * shape view.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.jigsaw.ImageOperator;
import scroller.AspectLayoutScroller;
import scroller.FreeLayoutScroller;
import scroller.LayoutScroller;
import operable.ImageOperable;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;

/**
 * 文字海报:图片按文字形状显示的图片框
 *
 */

public class JigsawTextFrameImageView extends FrameImageView implements JigsawImageItem, ImageOperable {
    private ImageOperator operator;

    private JigsawTextShapeView shapeView;
    /**
     * Null until setLayoutScroll picks the free or aspect-resizable scroller. The fixed type sets
     * it back to null, and list events then only notify scrollerListener.
     */
    private LayoutScroller layoutScrollListener;
    private JigsawEditableView.ScrollerListener scrollerListener;

    public JigsawTextFrameImageView(Context context) {
        super(context);
        initViews();
    }

    public JigsawTextFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JigsawTextFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        shapeView = new JigsawTextShapeView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(shapeView, layoutParams);
        operator = new ImageOperator(context, shapeView);
    }

    /**
     * The scroller is updated before scrollerListener hears of the change, so the listener sees
     * the new layout. The other three item callbacks follow the same order.
     */
    @Override
    public void onItemSelected(int index) {
        if (layoutScrollListener != null) {
            layoutScrollListener.onItemSelected(index);
        }
        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void onItemMoved(int index) {
        if (layoutScrollListener != null) {
            layoutScrollListener.onItemMoved(index);
        }
        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void onItemRemoved(int index) {
        if (layoutScrollListener != null) {
            layoutScrollListener.onItemRemoved(index);
        }
        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void onItemChanged(int index) {
        if (layoutScrollListener != null) {
            layoutScrollListener.onItemChanged(index);
        }
        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    /**
     * Unlike the other item callbacks, this one does not notify scrollerListener.
     */
    @Override
    public void resetItem() {
        if (layoutScrollListener != null) {
            layoutScrollListener.resetItem();
        }
    }


    @Override
    public Uri getUri() {
        // The item data must be a PhotoItemData or null, or the cast fails.
        PhotoItemData data = (PhotoItemData) operator.getJigsawItemData();
        if (data != null) {
            return data.getUri();
        }
        return null;
    }

    /**
     * Any layout type other than these three leaves the current scroller in place.
     */
    public void setLayoutScroll(JigsawData.JigsawLayoutType type) {
        if (type == JigsawData.JigsawLayoutType.free) {
            layoutScrollListener = new FreeLayoutScroller(this);
        } else if (type == JigsawData.JigsawLayoutType.apectresizable) {
            layoutScrollListener = new AspectLayoutScroller(this);
        } else if (type == JigsawData.JigsawLayoutType.fixed) {
            layoutScrollListener = null;
        }
    }

    @Override
    public void adjustToParentHeight() {
        operator.adjustToParentHeight();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        operator.layoutImage(left, top, right, bottom);
    }

    @Override
    public Bitmap getBitmap() {
        return operator.getBitmap();
    }

    @Override
    public Matrix getCurrentMatrix() {
        return operator.getCurrentMatrix();
    }

    @Override
    public RectF getImageRectF() {
        return operator.getImageRectF();
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return operator.getJigsawItemData();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Clearing goes through the operator's click action.
     */
    @Override
    public void clearItem() {
        operator.performClick();
    }

    /**
     * A drag maps onto the operator's long-press, move and up handling, in that order, across
     * onDragStart, onDragMove and onDragEnd.
     */
    @Override
    public void onDragStart(MotionEvent ev) {
        operator.handleLongPress(ev);
    }

    @Override
    public void adjustToParentWidth() {
        operator.adjustToParentWidth();
    }

    @Override
    public void rotateImage() {
        operator.rotateImage();
    }

    @Override
    public void onDragMove(MotionEvent ev) {
        operator.dispatchMove(ev);
    }

    @Override
    public void replaceBitmap(Bitmap bitmap) {
        operator.updateBitmap(bitmap);
    }

    @Override
    public void onDragEnd(MotionEvent ev) {
        operator.dispatchUp(ev);
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {
        operator.setCurrentMatrix(matrix);
    }

    @Override
    public void setDragEnable(boolean dragEnable) {
        operator.setDragEnable(dragEnable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        operator.setImageBitmap(bitmap);
    }


    /**
     * Unlike the splice frame, no view mode is set before the data goes to the operator.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData data) {
        operator.setItemData(data);
    }

    /**
     * The item data must already be set and be a PosterTextPhotoItemData. It stores the full
     * string, while the shape view may show only its first character.
     */
    public void setShapeText(String text) {
        shapeView.setShapeText(text);
        ((PosterTextPhotoItemData) this.getJigsawItemData()).setText(text);
    }

    /**
     * Only the shape view gets the font. The item data keeps no record of it.
     */
    public void setShapeTextFont(Typeface typeface) {
        shapeView.setShapeTextFont(typeface);
    }

    /**
     * Level click listeners are ignored by this frame.
     */
    @Override
    public void setOnClickLevelListener(JigsawImageItem.LevelClickListener listener) {

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        operator.setClickListener(l);
    }

    @Override
    public void setOnScrollerListener(JigsawEditableView.ScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }

    /**
     * Applies the photo rect, bitmap, fixed-x flag, matrix and drag flag together in one operator
     * call.
     */
    public void setTextFrameImage(Rect realPhotoRect, Bitmap bitmap, boolean isFixedX, Matrix matrix, boolean dragEnable) {
        operator.applyState(realPhotoRect, bitmap, isFixedX, matrix, dragEnable);
    }
}
