/*
 * Queues a TaskCallback on a Handler bound to the main Looper, so it runs on the UI thread after
 * the message being handled finishes, even when posted from the UI thread itself.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback later on the UI thread, after the event being handled (e.g. a click) is done.
 * run, submit, post and execute are the same call under the names the callers use.
 */
public class TaskRunner {
    /**
     * Bound to the main Looper when the class loads, so posting works from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Work to run on the UI thread. Callers override either execute() or call(); its result is
     * not used.
     */
    public abstract static class TaskCallback implements Runnable {
        protected boolean execute() {
            return call();
        }

        protected boolean call() {
            return false;
        }

        /**
         * Final, so the Runnable entry always goes through execute, which by default calls call;
         * the default call does nothing and returns false.
         */
        @Override
        public final void run() {
            execute();
        }
    }

    public static void post(TaskCallback callback) {
        // Handler.post's boolean result is dropped.
        handler.post(callback);
    }

    public static void run(TaskCallback callback) {
        post(callback);
    }

    public static void submit(TaskCallback callback) {
        post(callback);
    }

    public static void execute(TaskCallback callback) {
        post(callback);
    }
}
