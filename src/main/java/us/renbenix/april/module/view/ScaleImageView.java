/*
 * Keeps one scale value and applies it to the whole view as scaleX and scaleY around a pivot, so
 * zooming transforms the view, not the image matrix. Pinch and double tap both go through
 * setScale, which clamps the value.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms with two fingers (1x to MAX_SCALE, around the pinch point) and goes back
 * to 1x on a double tap. While it is zoomed in, the parent (a pager) does not take the touches.
 */
public class ScaleImageView extends ImageView {
    public static final float MAX_SCALE = 3f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private float scale = 1f;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors compound: at scale 2 a factor of 1.2 gives 2.4; at 2.8 the same factor
                // asks for 3.36, and setScale clamps it to 3.
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x the pivot has no effect, so this returns the view to its laid-out place.
                setScale(1f, getWidth() / 2f, getHeight() / 2f);
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Decided again on every event: the parent may intercept only at 1x with a single
            // finger down.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Always consumes the event, so this view keeps receiving the rest of each gesture after
        // its down event.
        return true;
    }
}
