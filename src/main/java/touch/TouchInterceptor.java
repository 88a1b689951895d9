/*
 * Only the contract is defined here. A gesture runs as a down event (intercept or onTouchDown),
 * then scrollBy calls while isScrolling is true, then release.
 */
package touch;

import android.view.MotionEvent;

import us.renbenix.april.module.jigsaw.view.JigsawEditableView;

/**
 * Takes the touches of a table that land on something it moves itself (the seams between cells):
 * intercept on touch down says whether it took the gesture, scrollBy moves what it took, release
 * ends the gesture.
 */
public interface TouchInterceptor {

    boolean intercept(MotionEvent event, Object target);

    /**
     * A touch down on the given cell (null: on none).
     */
    boolean onTouchDown(MotionEvent event, JigsawEditableView view);

    boolean isScrolling();

    void scrollBy(float dx, float dy);

    void release();

    void setLineSize(float lineSize);
}
