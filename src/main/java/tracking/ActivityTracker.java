/*
 * Only the latest attach is kept. The weak reference lets a destroyed activity be collected, so
 * getActivity can return null before any attach or once that activity is gone.
 */
package tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's main activity (held weakly), attached when it is created.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return current.get();
    }
}
