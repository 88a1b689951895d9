/*
 * Turns touch input into drag, pinch-zoom and two-finger rotation for a custom view. Each change
 * is first added to a private matrix, then passed to an abstract apply hook in the subclass; after
 * that the view is invalidated and the optional ZoomListener is notified. A ZoomState shared by
 * the gesture listener and the scale listener decides whether single-finger scrolls translate. The
 * state is reset to none on up or cancel. Subclasses can consume events first through
 * onTouchEventImpl, and isTouchInside decides whether a gesture is captured at all.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import util.ViewFinder;

import app.util2.TrackingScaleDetector;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;
import log.Logger;

public abstract class BaseZoomView extends View implements TouchEventListener {

    public void setOnZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * Collects every rotation, scale and translation in the order they were applied, and is
     * returned by getMatrix in place of the View's own matrix.
     */
    private Matrix matrix;

    private TrackingScaleDetector scaleDetector;
    private GestureDetector gestureDetector;
    protected ZoomListener zoomListener;
    private ZoomState state = ZoomState.STATE_NONE;

    public BaseZoomView(Context context) {
        this(context, null);
    }

    public BaseZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        matrix = new Matrix();
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new TrackingScaleDetector(context, new ScaleListener());
    }

    private boolean handleGesture(MotionEvent event) {
        // Order matters: onTouchEventImpl takes priority, and the scale detector sees every
        // multi-touch event it leaves unconsumed, before the gesture detector does.
        if (onTouchEventImpl(event)) {
            Logger.debug("BaseZoomView :onGestureTouchEvent: onTouchEventImpl = true");
            return true;
        }

        // The scale detector is fed only multi-pointer events, and before the gesture detector, so
        // onScaleBegin can switch to zoom before onScroll sees the same event.
        boolean scaleHandled = event.getPointerCount() > 1 && scaleDetector.onTouchEvent(event);
        if (gestureDetector.onTouchEvent(event)) {
            Logger.debug("BaseZoomView :onGestureTouchEvent: mGestureDetector = true");
            return true;
        }

        if (scaleHandled) {
            Logger.debug("BaseZoomView :onGestureTouchEvent: mScaleGestureDetector = true");
            return true;
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        // Masking drops the pointer-index bits so that secondary pointer actions fall into the
        // else branch.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // A down outside the view is neither passed to the detectors nor claimed. By Android's
            // rules, the rest of that gesture is then not delivered here.
            boolean isCaptureScale = isTouchInside(event);
            Logger.debug("BaseZoomView :dispatchTouchEvent: isCaptureScale = " + isCaptureScale);
            if (isCaptureScale) {
                isHandle |= handleGesture(event);
            }
            // A down inside is claimed even when no detector consumes it, so later moves keep
            // arriving.
            isHandle |= isCaptureScale;
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            // The state is reset before the final event reaches the detectors, so the next gesture
            // starts with no state.
            state = ZoomState.STATE_NONE;
            isHandle |= handleGesture(event);
        } else {
            isHandle |= handleGesture(event);
        }

        return isHandle;
    }

    abstract void applyRotate(float degrees, float px, float py);

    abstract void applyZoom(float zoom, float fx, float fy);

    abstract void applyTranslate(float tx, float ty);

    abstract boolean onTouchEventImpl(MotionEvent event);

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Drag threshold of 20 dp, converted to pixels once for each listener.
         */
        private final int touchSlop = ViewFinder.getInstance().dpToPx(20F);

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector only reports scrolls after onDown returns true.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // While a pinch is active, single-finger scrolls are ignored.
            if (state == ZoomState.STATE_ZOOM) {
                return false;
            } else if (state == ZoomState.STATE_DRAG) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to move with the finger.
                translate(-distanceX, -distanceY);
                return true;
            } else if (state == ZoomState.STATE_NONE) {
                // With no state yet, the view still translates; once the finger has moved at least
                // the slop from the down point (for example 25 px against 20 px), the state
                // becomes drag.
                float distance = MathExt.calculate_distance(e1.getX(), e1.getY(), e2.getX(), e2.getY());
                if (distance >= touchSlop) {
                    state = ZoomState.STATE_DRAG;
                }

                translate(-distanceX, -distanceY);
                return true;
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (zoomListener != null) {
                zoomListener.onSingleTap();
            }
            return super.onSingleTapUp(e);
        }


    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * -1 marks "no angle yet", so the first onScale of a pinch only records the angle.
         */
        private float lastAngle = -1F;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            state = ZoomState.STATE_ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float f = detector.getScaleFactor();
            float fx = detector.getFocusX();
            float fy = detector.getFocusY();
            zoom(f, fx, fy);

            TrackingScaleDetector trackingScaleDetector = (TrackingScaleDetector) detector;
            MotionEvent event = trackingScaleDetector.getLastEvent();
            // The angle comes from the first two pointers of the last event. A reading of 30
            // followed by 35 rotates the view by 5 degrees around the focus point.
            float angle = MathExt.calculate_degree(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            if (lastAngle == -1F) {
                lastAngle = angle;
                return true;
            }

            float deltaAngle = angle - lastAngle;
            rotate(deltaAngle, fx, fy);
            lastAngle = angle;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Clearing the angle prevents the next pinch from rotating by the jump between two
            // separate gestures.
            lastAngle = -1F;
        }
    }

    public enum ZoomState {
        STATE_NONE, STATE_ZOOM, STATE_DRAG
    }

    /**
     * The same order as translate and zoom: matrix, subclass hook, redraw, then listener.
     */
    public final void rotate(float degree, float px, float py) {
        Logger.debug("BaseZoomView :rotate: degrees = " + degree);
        matrix.postRotate(degree, px, py);
        applyRotate(degree, px, py);
        invalidate();
        if (zoomListener != null) {
            zoomListener.onRotate();
        }
    }

    public final void translate(float dx, float dy) {
        Logger.debug("BaseZoomView :translate: dx = " + dx + ", dy = " + dy);
        matrix.postTranslate(dx, dy);
        applyTranslate(dx, dy);
        invalidate();
        if (zoomListener != null) {
            zoomListener.onTranslate();
        }
    }

    public final void zoom(float zoom, float fx, float fy) {
        Logger.debug("BaseZoomView :zoom: zoom = " + zoom);
        matrix.postScale(zoom, zoom, fx, fy);
        applyZoom(zoom, fx, fy);
        invalidate();
        if (zoomListener != null) {
            zoomListener.onZoom();
        }
    }

    /**
     * Returns the field itself, so changing the result alters the stored transform without calling
     * the apply hooks.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public interface ZoomListener {
        void onRotate();

        void onSingleTap();

        void onTranslate();

        void onZoom();
    }

}
