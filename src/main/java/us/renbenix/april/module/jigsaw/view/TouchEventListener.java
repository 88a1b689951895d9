/*
 * Declares a hit test telling whether a motion event falls within a view.
 */
package us.renbenix.april.module.jigsaw.view;

import android.view.MotionEvent;

public interface TouchEventListener {

    /**
     * 判断事件点是否在view内
     */
    boolean isTouchInside(MotionEvent event);
}
