/*
 * Shows one photo in the splice (拼接) editor as a frame that holds two children: a JigsawImageView
 * filling it and a border view drawn above it. An ImageOperator built on the image view holds the
 * bitmap, matrix and item data. Nearly every JigsawImageItem and ImageOperable method is passed
 * straight to that operator. While the frame is unselected it takes every touch for itself, and
 * its GestureDetector turns a single tap into the operator's click, so the listener given to
 * setOnClickListener runs through the operator. setSelectedState controls both this interception
 * and whether the border shows.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.jigsaw.ImageOperator;
import operable.ImageOperable;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;

/**
 * 只完成于拼接模块,粘贴框部分
 */

public class JigsawSpliceFrameImageView extends FrameImageView implements JigsawImageItem, ImageOperable {
    /**
     * Holds all image state (bitmap, matrix, item data, drag flag). The getters and setters below
     * read and write it here rather than in fields of this view.
     */
    private ImageOperator operator;

    private GestureDetector gestureDetector;
    /**
     * Starts false. When false, onInterceptTouchEvent keeps touches away from the children. When
     * true, the border is shown and touches reach the children first.
     */
    private boolean selected;
    /**
     * Added after imageView, so FrameLayout draws it on top. Added without params, so it gets
     * FrameLayout's default MATCH_PARENT size and covers the whole frame.
     */
    private View borderView;
    private JigsawImageView imageView;
    private FrameLayout.LayoutParams imageLayoutParams;
    private JigsawImageItem.LevelClickListener onClickLevelListener;
    private View.OnClickListener clickListener;
    private JigsawPhotoTableView photoTableView;
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean handle = true;
            if (onClickLevelListener != null) {
                if (onClickLevelListener.onLevelUp(JigsawSpliceFrameImageView.this)) {
                    handle = !onClickLevelListener.onLevelDown(JigsawSpliceFrameImageView.this);
                }
            }
            if (handle) {
                if (photoTableView != null) {
                    photoTableView.setToViewGroupTop(JigsawSpliceFrameImageView.this);
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
    };

    public JigsawSpliceFrameImageView(Context context) {
        super(context);
        initViews();
    }

    public JigsawSpliceFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JigsawSpliceFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        selected = false;
        imageView = new JigsawImageView(context);
        imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(imageView, imageLayoutParams);
        // onDown must return true, or the detector's result for ACTION_DOWN is false and this view
        // gets no more events for the gesture, so onSingleTapUp never fires.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is handed to the operator, which holds the listener set through
                // setOnClickListener.
                operator.performClick();
                return true;
            }
        });
        borderView = new View(getContext());
        borderView.setBackgroundResource(R.drawable.splice_frame_boder_shape);
        borderView.setVisibility(View.INVISIBLE);
        addView(borderView);
        operator = new ImageOperator(context, imageView);
    }

    @Override
    public void setOnClickLevelListener(JigsawImageItem.LevelClickListener listener) {
        this.onClickLevelListener = listener;
    }
    @Override
    public Uri getUri() {
        // The item data must be a PhotoItemData or null. Any other type fails the cast. With null
        // data the method returns null.
        PhotoItemData data = (PhotoItemData) operator.getJigsawItemData();
        if (data != null) {
            return data.getUri();
        }
        return null;
    }

    @Override
    public void fillItemRect(Rect rect) {
        // The rect is filled only when the direct parent is a JigsawSpliceTableView. Under any
        // other parent it is left unchanged.
        if (getParent() instanceof JigsawSpliceTableView) {
            JigsawSpliceTableView spliceTableView = (JigsawSpliceTableView) getParent();
            spliceTableView.fillItemRect(JigsawSpliceFrameImageView.this, rect);
        }
    }

    @Override
    public boolean getIsViewFixed() {
        return true;
    }

    /**
     * The item callbacks here and resetItem do nothing: list events don't change a splice frame.
     */
    @Override
    public void onItemSelected(int index) {

    }

    @Override
    public void onItemChanged(int index) {

    }

    @Override
    public void onItemRemoved(int index) {

    }

    @Override
    public void onItemMoved(int index) {

    }

    @Override
    public void resetItem() {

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

    public JigsawImageView getJigsawImageView() {
        return (JigsawImageView) operator.getView();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Clearing goes through the operator's click action, the same path as a single tap.
     */
    @Override
    public void clearItem() {
        operator.performClick();
    }

    /**
     * Drag start, move and end map onto the operator's long-press, move and up handling, in that
     * order.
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
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true for every event while unselected, so the child image view gets none and
        // they all reach onTouchEvent and the gesture detector.
        return !selected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {
        operator.setCurrentMatrix(matrix);
    }

    @Override
    public boolean canDrag() {
        // Always reports false, even though setDragEnable still forwards its flag to the operator.
        return false;
    }

    @Override
    public void setDragEnable(boolean dragEnable) {
        operator.setDragEnable(dragEnable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        operator.setImageBitmap(bitmap);
    }

    public void setJigsawItemData(JigsawData.JigsawItemData data) {
        // The image view is put in mode 1 before the operator receives the data.
        imageView.setPhotoViewMode(1);
        operator.setItemData(data);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Replaces View's own click handling: the listener goes to the operator, which calls it
        // when the gesture detector reports a tap.
        operator.setClickListener(l);
    }

    @Override
    public void setOnScrollerListener(JigsawEditableView.ScrollerListener scrollerListener) {

    }

    /**
     * 设置选中状态
     *
     * @param selected 选中与否
     */
    public void setSelectedState(boolean selected) {
        // INVISIBLE rather than GONE keeps the border in the layout, so toggling selection causes
        // no relayout.
        this.selected = selected;
        if (this.selected) {
            borderView.setVisibility(View.VISIBLE);
        } else {
            borderView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSize(int width, int height) {
        // Sizes the inner image view only; this frame's own size is unchanged.
        imageView.setSize(width, height);
    }

    public void setSpliceImage(Rect realPhotoRect, Bitmap bitmap, boolean isFixedX, Matrix matrix, boolean dragEnable) {
        // Applies the photo rect, bitmap, fixed-x flag, matrix and drag flag together in one
        // operator call.
        operator.applyState(realPhotoRect, bitmap, isFixedX, matrix, dragEnable);
    }
}
