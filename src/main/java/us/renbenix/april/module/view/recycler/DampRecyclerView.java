/*
 * A RecyclerView whose flings are slowed by a ratio, whose smoothScrollBy is handed to a
 * RecyclerScroller, and which keeps its own scroll offset. The offset is built from the deltas of
 * each scroll event, and scrollTo overwrites it. The scroller is stepped from computeScroll on
 * every frame the view computes scrolling.
 */
package us.renbenix.april.module.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import widget.RecyclerScroller;

public class DampRecyclerView extends RecyclerView{
    /**
     * Multiplier applied to both fling velocity axes; the default 0.5 halves them, and
     * setDampRatio changes it for later flings.
     */
    private float dampRatio = 0.5f;
    private RecyclerScroller dampScroller;

    private int scrollOffsetX;
    private int scrollOffsetY;

    public DampRecyclerView(Context context) {
        this(context, null);
    }

    public DampRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_NONE, null);
        setItemAnimator(null);
        dampScroller = new RecyclerScroller(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Deltas are subtracted, so the offset grows negative as content moves forward:
                // scrolling down 10 px takes scrollOffsetY from 0 to -10.
                scrollOffsetX -= dx;
                scrollOffsetY -= dy;
            }
        });
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The damped scroller is advanced after the base class has computed its own scroll for
        // this frame.
        dampScroller.computeScroll();
    }

    private int applyDamping(int velocity){
        // The cast truncates toward zero: with ratio 0.5, velocity 3001 gives 1500 and -3001 gives
        // -1500.
        return (int)(velocity * dampRatio);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = applyDamping(velocityX);
        velocityY = applyDamping(velocityY);
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only the tracked offsets are recorded here; the result of getRealScrollX and
        // getRealScrollY comes from these fields.
        scrollOffsetX = x;
        scrollOffsetY = y;
    }

    public int getRealScrollX(){
        return scrollOffsetX;
    }

    public int getRealScrollY(){
        return scrollOffsetY;
    }

    public void setDampRatio(float dampRatio) {
        this.dampRatio = dampRatio;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        dampScroller.smoothScrollBy(dx, dy);
    }
}
