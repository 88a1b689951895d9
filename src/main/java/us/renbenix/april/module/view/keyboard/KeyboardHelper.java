/*
 * Watches the root view's global layouts while resumed and turns the bottom gap of the visible
 * display frame into show and hide calls. resume and pause each add or remove this listener once,
 * guarded by listening. keyboardHeight holds the last reported height, so a layout notifies only
 * on a change.
 */
package us.renbenix.april.module.view.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the system keyboard opens or closes over a window, and how high it is: the part of
 * the root view that the visible display frame leaves out at the bottom. Listens while resumed.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardHeightListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private final View rootView;
    private final List<KeyboardHeightListener> listeners = new ArrayList<>();
    private int keyboardHeight;
    private boolean listening;

    public KeyboardHelper(View rootView) {
        this.rootView = rootView;
    }

    public void addKeyboardListener(KeyboardHeightListener listener) {
        // A listener already in the list is not added again, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeKeyboardListener(KeyboardHeightListener listener) {
        listeners.remove(listener);
    }

    public void resume() {
        if (!listening) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            listening = true;
        }
    }

    public void pause() {
        if (listening) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listening = false;
        }
    }

    /**
     * Height the keyboard takes now; 0 when it is closed.
     */
    public int measureKeyboardHeight() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        // A root height of 1920 with a frame bottom of 1100 gives 820; a negative difference is
        // clamped to 0.
        int height = rootView.getRootView().getHeight() - frame.bottom;
        return Math.max(0, height);
    }

    @Override
    public void onGlobalLayout() {
        int height = measureKeyboardHeight();
        // The same height as last time sends nothing; a change while open, such as 820 to 900, is
        // sent as another show.
        if (height == keyboardHeight) {
            return;
        }
        if (height > 0) {
            keyboardHeight = height;
            // Iterates over a copy so a callback may add or remove listeners without breaking the
            // loop.
            for (KeyboardHeightListener listener : new ArrayList<>(listeners)) {
                listener.onKeyboardShow(height);
            }
        } else {
            // Hide listeners get the height the keyboard had before closing, not 0.
            int lastHeight = keyboardHeight;
            keyboardHeight = 0;
            for (KeyboardHeightListener listener : new ArrayList<>(listeners)) {
                listener.onKeyboardHide(lastHeight);
            }
        }
    }
}
