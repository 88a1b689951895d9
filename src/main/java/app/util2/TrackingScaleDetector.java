/*
 * ScaleGestureDetector that keeps the most recent MotionEvent passed to onTouchEvent, so that
 * callers can read it through getLastEvent. The event is stored by reference and is not copied.
 */
package app.util2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class TrackingScaleDetector extends ScaleGestureDetector {
    private MotionEvent lastEvent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastEvent = event;
        return super.onTouchEvent(event);
    }

    public TrackingScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    public MotionEvent getLastEvent() {
        return lastEvent;
    }
}
