/*
 * Builds one item of the splice preparation list (拼接准备界面) from an inflated layout with a delete
 * button, an order handle, a background image and a container for a content view. Clicks on the
 * delete button go to ItemListener.onDeleteClick. Touches on the order handle report press,
 * release and step-by-step vertical drag offsets to the same listener. setLocked hides all three
 * controls together. Item data can be read or written only when the content view placed by
 * setContentImageFrame is a JigsawSpliceFrameImageView.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.ListUtils;
import util.ViewFinder;

import app.bitmapcache.BitmapCacheManager;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * 拼接模块，拼接准备界面item
 *
 */

public class JigsawSplicePrepareFrameImageView extends FrameLayout {

    private View deleteButton;
    private View contentView;

    private FrameLayout imageContainer;
    private int orderIndex = 0;
    private ItemListener itemListener;
    private View orderButton;
    private View backgroundImage;

    /**
     * Acts only on the delete button's id. Clicks from any other view that shares this listener,
     * such as the order button, are ignored.
     */
    private View.OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.splice_prepare_delete_item) {
                if (itemListener != null) {
                    itemListener.onDeleteClick(JigsawSplicePrepareFrameImageView.this);
                }
            }
        }
    };

    /**
     * Last raw screen position seen. Each move resets it, so onDrag gets the offset since the
     * previous event, not since the press.
     */
    float downX = 0;
    float downY = 0;

    /**
     * Always returns true, so the order button consumes its whole gesture.
     */
    private OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onPress();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onRelease();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float xoff = x - downX;
                    float y = event.getRawY();
                    // Example: press at rawY 500, move to 520 gives onDrag(20) and stores 520. A
                    // next move to 515 gives onDrag(-5).
                    float yoff = y - downY;
                    onDrag(yoff);

                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
            }
            return true;
        }
    };
    /**
     * Starts false. setLocked acts only when the value changes, so repeated calls with the same
     * flag do nothing.
     */
    private boolean locked = false;

    public JigsawSplicePrepareFrameImageView(Context context) {
        super(context);
        initViews();
    }

    public JigsawSplicePrepareFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JigsawSplicePrepareFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // With this view as root the layout is attached here and inflate returns this view, so the
        // lookups below search this item's own children.
        View view = FrameLayout.inflate(getContext(), R.layout.splice_prepare_frame, this);

        deleteButton = ViewFinder.find(view, R.id.splice_prepare_delete_item);
        deleteButton.setOnClickListener(deleteClickListener);

        orderButton = ViewFinder.find(view, R.id.splice_prepare_order_item);
        orderButton.setOnClickListener(deleteClickListener);
        orderButton.setOnTouchListener(touchListener);

        backgroundImage = ViewFinder.find(view, R.id.background_image);
        imageContainer = ViewFinder.find(view, R.id.splice_prepare_image_item);
    }

    private void onRelease() {
        if (itemListener != null) {
            itemListener.onRelease(this);
        }
    }

    private void onPress() {
        if (itemListener != null) {
            itemListener.onPress(this);
        }

        // The pressed foreground is set even when no listener is attached.
        setForeground(getContext().getResources().getDrawable(R.drawable.prepare_item_foreground));
    }


    private void onDrag(float yoff) {
        if (itemListener != null) {
            itemListener.onDrag(this, yoff);
        }
    }


    public void setLocked(boolean lock) {
        if (locked != lock) {
            locked = lock;
            // INVISIBLE keeps the controls' space, so locking doesn't shift the image.
            if (lock) {
                deleteButton.setVisibility(INVISIBLE);
                orderButton.setVisibility(INVISIBLE);
                backgroundImage.setVisibility(INVISIBLE);
            } else {
                deleteButton.setVisibility(VISIBLE);
                orderButton.setVisibility(VISIBLE);
                backgroundImage.setVisibility(VISIBLE);

            }
        }
    }

    public JigsawData.JigsawItemData getJigsawItemData() {
        // Returns null when no content view has been set or the content view is of another type.
        if (contentView instanceof JigsawSpliceFrameImageView) {
            return ((JigsawSpliceFrameImageView) contentView).getJigsawItemData();
        }
        return null;
    }


    public View getJigsawImageView() {
        return contentView;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    /**
     * The order handle shows only when the shared bitmap cache holds more than one URI. With one
     * URI there is nothing to reorder, so it is hidden. With two it shows.
     */
    public void refreshOrderButton() {
        BitmapCacheManager cacheManager = BitmapCacheManager.getInstance();
        List<Uri> fullCache = cacheManager.getUris();
        orderButton.setVisibility(ListUtils.size(fullCache) > 1 ? VISIBLE : INVISIBLE);
    }

    /**
     * Any earlier content is removed first, so the container holds at most one child, and
     * contentView always refers to it.
     */
    public void setContentImageFrame(View contentImageFrame, FrameLayout.LayoutParams contentImageFrameLayout) {
        this.contentView = contentImageFrame;
        imageContainer.removeAllViews();
        imageContainer.addView(contentImageFrame, contentImageFrameLayout);
    }

    /**
     * 接口数据设置，仅对JigsawSpliceFrameImageView 生效
     *
     * @param item:
     */
    public void setJigsawItemData(JigsawData.JigsawItemData item) {
        // Any other content type is left untouched and the data is dropped without notice.
        if (contentView instanceof JigsawSpliceFrameImageView) {
            ((JigsawSpliceFrameImageView) contentView).setJigsawItemData(item);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only stores the value. Nothing in this view reorders itself from it.
     */
    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Each callback receives this item view as its argument.
     */
    public interface ItemListener {
        void onPress(View v);

        void onDeleteClick(View v);

        void onRelease(View v);

        void onDrag(View v, float yoff);
    }

}
