/*
 * Base Screen that keeps what a manager injects (manager and activity) and what createView
 * receives (args and flags), plus the inflated view and the result args. One int holds both the
 * caller flags and a lock count; isOverlay reads the lock bit, and onExit releases one lock.
 * Subclasses supply onCreateView, and the remaining callbacks are no-op hooks.
 */
package app.base.args;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;

public abstract class BaseScreen implements Screen {
    private ScreenManager manager;
    private BaseActivity activity;

    private int flags;

    private Args args;
    private Args resultArgs;

    private View view;

    @Override
    public void setManager(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    @Override
    public void clearManager() {
        manager = null;
    }

    @Override
    public void clearActivity() {
        activity = null;
    }

    public ScreenManager getManager() {
        return manager;
    }

    public void setResultArgs(Args resultArgs) {
        this.resultArgs = resultArgs;
    }

    @Override
    public final Args getResultArgs() {
        return resultArgs;
    }

    public final Args getArgs() {
        return args;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Does nothing once detached; otherwise the manager decides, and in StackScreenManager
     * removing the sole screen finishes the activity.
     */
    public void dismiss() {
        if (getManager() != null) {
            getManager().remove(this);
        }
    }

    @Override
    public int getFlag(int flag) {
        // Returns the masked bits, not a boolean, so callers compare the result with the flag
        // itself.
        return flags & flag;
    }

    // Bits outside 0x60000000 hold the lock count; 0x20000000 is set while the count is positive.
    public void incrementLock() {
        // lockCount keeps the count, including bit 31. Example: flags 0x40000000 gives lockCount 0,
        // then 1, and flags becomes 0x60000001.
        int lockCount = flags & 0x9FFFFFFF;
        ++lockCount;
        flags &= 0x60000000;
        flags |= lockCount;
        if (lockCount == 1) {
            flags |= 0x20000000;
        }
    }

    /**
     * The count stops at zero; for example, flags 0x60000001 gives count 0 and, once the overlay
     * bit is cleared, becomes 0x40000000.
     */
    public void decrementLock() {
        int lockCount = flags & 0x9FFFFFFF;
        if (lockCount != 0) {
            --lockCount;
        }
        flags &= 0x60000000;
        flags |= lockCount;
        if (lockCount <= 0) {
            flags &= ~0x20000000;
        }
    }

    @Override
    public final View createView(ViewGroup parent, Args args, int flags) {
        // The OR keeps bits set earlier, such as a lock count taken before the view is built.
        this.flags |= flags;
        this.args = args;
        // Inflates from the activity, so setActivity must come first, which the manager's attach
        // step ensures.
        view = onCreateView(LayoutInflater.from(getActivity()), parent, args);
        onViewCreated(view);
        return view;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent, Args args);

    public void onViewCreated(View view) {}

    @Override
    public void onDestroyView() {}

    @Override
    public final boolean isOverlay() {
        return (getFlag(0x20000000) == 0x20000000);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onEnter() {}

    @Override
    public void onExit() {
        // Each exit releases one lock, so a screen locked once is no longer an overlay after it
        // exits.
        decrementLock();
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onResult(Args args) {}

    @Override
    public boolean isTop() {
        // A detached screen, whose manager has been cleared, never reports being on top.
        if (manager == null) {
            return false;
        }
        Screen top = manager.top();
        return top != null && top.equals(this);
    }

    @Override
    public long getExitDelay() {
        return 0;
    }

    @Override
    public void onPreRemove() {}

    @Override
    public void onAttached() {}

    @Override
    public void onSuspend() {}
}
