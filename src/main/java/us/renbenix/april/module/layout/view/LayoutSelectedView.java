/*
 * Paints each rect in scrollerList as a filled blue block and works out edge handle rects for a
 * selected frame. setScrollerList must be called before the first draw, because onDraw iterates
 * the list without a null check. setFrame stores the frame and the four side flags. For each
 * enabled side it builds a handle centered across that edge, one handle length thick, covering the
 * middle half of the edge. The handles and the listener are kept in fields; onDraw reads only
 * scrollerList.
 */
package us.renbenix.april.module.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import us.renbenix.april.module.R;

/**
 * 拼图布局选中框
 */
public class LayoutSelectedView extends View {

    /**
     * A handle rect stays null until setFrame enables its side; a later call with that side
     * disabled keeps the earlier rect.
     */
    private boolean hasLeftHandle;
    private boolean hasTopHandle;
    private boolean hasRightHandle;
    private boolean hasBottomHandle;
    private Rect leftHandle;
    private Rect topHandle;
    private Rect rightHandle;
    private Rect bottomHandle;

    private PhotoScrollListener photoScrollListener;
    private Rect frame;
    /**
     * Held by reference, so changes to the list show on the next draw.
     */
    private List<RectF> scrollerList;

    public LayoutSelectedView(Context context) {
        super(context);
        init();
    }

    public LayoutSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayoutSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from all three constructors; it does nothing.
     */
    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (RectF rectF : scrollerList) {
            // A new Paint is built for every rect on every draw.
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF, paint);
        }

    }

    public void setFrame(Rect frame, boolean hasLeftHandle, boolean hasTopHandle, boolean hasRightHandle,
            boolean hasBottomHandle) {
        this.frame = frame;

        this.hasLeftHandle = hasLeftHandle;
        this.hasTopHandle = hasTopHandle;
        this.hasRightHandle = hasRightHandle;
        this.hasBottomHandle = hasBottomHandle;

        // Handle thickness in pixels, read from a dimension resource.
        float handleLength = getResources().getDimension(R.dimen.layout_selected_view_size);

        if (this.hasLeftHandle) {
            leftHandle = new Rect();
            // Example: frame left 100, top 0, bottom 400, handleLength 20 gives a left handle
            // spanning x 90 to 110 and y 100 to 300.
            leftHandle.left = Math.round(this.frame.left - handleLength / 2);
            leftHandle.top = Math.round(this.frame.top + (frame.bottom - frame.top) / 4.0f);
            leftHandle.right = Math.round(leftHandle.left + handleLength);
            leftHandle.bottom = Math.round(this.frame.bottom - (frame.bottom - frame.top) / 4.0f);
        }

        if (this.hasRightHandle) {
            rightHandle = new Rect();
            rightHandle.left = Math.round(this.frame.right - handleLength / 2);
            rightHandle.top = Math.round(this.frame.top + (frame.bottom - frame.top) / 4.0f);
            rightHandle.right = Math.round(rightHandle.left + handleLength);
            rightHandle.bottom = Math.round(this.frame.bottom - (frame.bottom - frame.top) / 4.0f);
        }

        if (this.hasTopHandle) {
            topHandle = new Rect();
            // The top and bottom handles cover the middle half of the frame width, the same way
            // the side handles cover the middle half of its height.
            topHandle.left = Math.round(this.frame.left + (frame.right - frame.left) / 4.0f);
            topHandle.top = Math.round(this.frame.top - handleLength / 2);
            topHandle.right = Math.round(this.frame.right - (frame.right - frame.left) / 4.0f);
            topHandle.bottom = Math.round(topHandle.top + handleLength);
        }

        if (this.hasBottomHandle) {
            bottomHandle = new Rect();
            bottomHandle.left = Math.round(this.frame.left + (frame.right - frame.left) / 4.0f);
            bottomHandle.top = Math.round(this.frame.bottom - handleLength / 2);
            bottomHandle.right = Math.round(this.frame.right - (frame.right - frame.left) / 4.0f);
            bottomHandle.bottom = Math.round(bottomHandle.top + handleLength);
        }
    }

    public void setOnPhotoScrollListener(PhotoScrollListener photoScrollListener) {
        this.photoScrollListener = photoScrollListener;
    }

    /**
     * Declares no methods; it only serves as the type of the stored listener.
     */
    public interface PhotoScrollListener {
    }

    public void setScrollerList(List<RectF> scrollerList) {
        this.scrollerList = scrollerList;
    }

}
