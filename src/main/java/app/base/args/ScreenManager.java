/*
 * Abstract navigation over screens hosted in an activity's container: attach supplies both before
 * any push, start, pause and stop forward the activity lifecycle, and back presses go through
 * handleBack.
 */
package app.base.args;

import android.view.MotionEvent;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;

public abstract class ScreenManager {
    public abstract void attach(BaseActivity activity, ViewGroup container);

    public abstract void detach();

    public abstract Screen top();

    public abstract void start();

    public abstract void stop();

    public abstract void back();

    public abstract void remove(Screen screen);

    public abstract void clearAll();

    public abstract void finishAll();

    public abstract void push(Screen screen, Args args);

    public abstract void replace(Screen screen, Args args);

    public abstract Object getTag();

    public abstract void setTag(Object tag);

    public abstract void pushReplacingTop(Screen screen, Args args);

    /**
     * True when the press was consumed; StackScreenManager also returns false after popping the
     * last screen.
     */
    public abstract boolean handleBack();

    public abstract boolean hasOverlay(MotionEvent ev);
    
    public abstract void pause();
}
