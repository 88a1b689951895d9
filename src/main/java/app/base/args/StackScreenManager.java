/*
 * Screen manager backed by a Stack whose top is the current screen, with each screen's view added
 * to one container. Pushing attaches, builds and enters the new screen, notifies the covered
 * screen, then adds the new view. Popping notifies the screen below, passes results when the
 * popped screen carries flag 0x40000000, and removes the old view after its exit delay. Emptying
 * the stack through back or remove finishes the activity.
 */
package app.base.args;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Stack;

import us.renbenix.april.appbase.BaseActivity;

public class StackScreenManager extends ScreenManager {
    private BaseActivity activity;
    private ViewGroup container;

    private Stack<Screen> stack = new Stack<Screen>();
    /**
     * The no-argument Handler binds to the creating thread's Looper, so delayed removals run on
     * that thread.
     */
    private Handler handler = new Handler();

    private Object tag;

    private void removeFromStack(Screen screen) {
        if (stack.contains(screen)) {
            stack.remove(screen);
        }
    }

    /**
     * onPreRemove runs now; view removal, onExit and detach wait getExitDelay milliseconds, so a
     * delay of 300 keeps the view for 300 ms.
     */
    private void scheduleRemove(final Screen screen) {
        screen.onPreRemove();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(screen);
                screen.onExit();
                detachScreen(screen);
            }
        }, screen.getExitDelay());
    }

    /**
     * attachScreen runs before createView because inflation uses the injected activity.
     */
    private void showScreen(Screen screen, Args args, int resultReason) {
        attachScreen(screen);
        screen.createView(container, args, resultReason);
        screen.onEnter();

        // Peeked before the push, so this is the screen being covered.
        Screen current = peek();

        if (current != null) {
            current.onSuspend();
            current.onResume();
        }

        // Pushed before addView, so the new view is added as the container's last child.
        push(screen);
        addView(screen);
        screen.onAttached();
    }

    private void attachScreen(Screen screen) {
        screen.setManager(this);
        screen.setActivity(activity);
    }

    private void detachScreen(Screen screen) {
        screen.clearManager();
        screen.clearActivity();
    }

    // Returns true only when a screen is left on the stack after popping.
    private boolean popTop() {
        Screen top = peek();
        boolean popped = false;
        if (top != null) {
            pop();

            Screen next = peek();
            if (next != null) {
                next.onDestroyView();
            }
            top.onSuspend();
            if (next != null) {
                // screens pushed with the result flag hand their result to the screen below
                if (top.getFlag(0x40000000) == 0x40000000) {
                    next.onResult(top.getResultArgs());
                }
                next.onAttached();
                popped = true;
            }

            // With no screen below, the old top is finished at once and its view is not removed
            // from the container.
            if (next != null) {
                scheduleRemove(top);
            } else {
                top.onPreRemove();
                top.onExit();
                detachScreen(top);
            }
        }
        return popped;
    }

    @Override
    public void push(Screen screen, Args args) {
        showScreen(screen, args, 0);
    }

    @Override
    public void replace(Screen screen, Args args) {
        // The flag stored by createView makes popTop hand this screen's result args to the screen
        // below.
        showScreen(screen, args, 0x40000000);
    }

    @Override
    public void attach(BaseActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void detach() {
        activity = null;
    }

    @Override
    public boolean handleBack() {
        // Order matters: an overlay swallows back without popping, then the screen may consume it,
        // then a pop happens; popping the only screen empties the stack yet returns false.
        Screen top = peek();
        if (top == null) {
            return false;
        }
        if (top.isOverlay()) {
            return true;
        }
        if (top.onBackPressed()) {
            return true;
        }
        return popTop();
    }

    @Override
    public void start() {
        for (Screen screen : stack) {
            screen.onStart();
        }
    }

    @Override
    public void pause() {
        for (Screen screen : stack) {
            screen.onPause();
        }
    }

    @Override
    public void stop() {
        for (Screen screen : stack) {
            screen.onStop();
        }
    }

    @Override
    public boolean hasOverlay(MotionEvent ev) {
        boolean ret = false;
        // True when any stacked screen is an overlay; the event itself is not read.
        for (Screen screen : stack) {
            if (screen.isOverlay() || ret) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void finishAll() {
        // Unlike clearAll, the top screen's view stays in the container here; the activity must
        // still be set, since it is finished afterwards.
        for (Screen screen : stack) {
            if (screen.isTop()) {
                screen.onSuspend();
                screen.onPreRemove();
            } else {
                removeView(screen);
            }
            screen.onExit();
            detachScreen(screen);
        }
        stack.clear();
        activity.finish();
    }

    @Override
    public void clearAll() {
        for (Screen screen : stack) {
            if (screen.isTop()) {
                screen.onSuspend();
                screen.onPreRemove();
            }
            removeView(screen);
            screen.onExit();
            detachScreen(screen);
        }
        stack.clear();
    }

    @Override
    public void back() {
        // With one screen or none, the whole stack is finished along with the activity.
        if (stack.size() > 1) {
            popTop();
        } else {
            finishAll();
        }
    }

    @Override
    public void remove(Screen screen) {
        // Removing the top goes through popTop, with its delay and result; any other screen is
        // removed at once, with no delay and no result.
        if (stack.size() > 1) {
            Screen top = peek();
            if (top.equals(screen)) {
                popTop();
            } else {
                removeFromStack(screen);
                screen.onPreRemove();
                removeView(screen);
                screen.onExit();
                detachScreen(screen);
            }
        } else {
            finishAll();
        }
    }

    @Override
    public void pushReplacingTop(Screen screen, Args args) {
        attachScreen(screen);
        screen.createView(container, args, 0);
        screen.onEnter();

        Screen ex = pop();
        if (ex != null) {
            ex.onSuspend();
        }
        push(screen);

        addView(screen);
        screen.onAttached();

        if (ex != null) {
            scheduleRemove(ex);
        }
    }

    private void push(Screen screen) {
        stack.push(screen);
    }

    private void removeView(Screen screen) {
        container.removeView(screen.getView());
    }

    private void addView(Screen screen) {
        container.addView(screen.getView());
    }

    private Screen peek() {
        return stack.isEmpty() ? null : stack.peek();
    }

    private Screen pop() {
        return stack.isEmpty() ? null : stack.pop();
    }

    @Override
    public Screen top() {
        return peek();
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
