/*
 * Drag-to-swap contract: startSwap begins a drag on an item, updateTarget follows each move,
 * performSwap finishes it, and SwapCallback reports start and end.
 */
package app.jigsaw.swap;

import android.view.MotionEvent;

public interface SwapHandler {
    public void updateTarget(MotionEvent event);

    public void performSwap(MotionEvent event);

    public void setSwapCallback(SwapCallback callback);

    public SwappableItem getSourceItem();
    public void startSwap(SwappableItem view, MotionEvent event);

    public boolean isIdle();

    public interface SwapCallback {
        void onSwapStart();

        void onSwapEnd();
    }
}
