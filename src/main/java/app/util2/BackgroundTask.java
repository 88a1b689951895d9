/*
 * Thread-based async task. execute stores the arguments, runs onPreExecute on the calling thread,
 * and then starts the thread. run calls doInBackground and posts either its result or a failure to
 * a Handler bound to the main looper, which then calls onResult or onFailed on the main thread.
 * Because the task is a Thread, each instance can be executed once; a second start throws
 * IllegalThreadStateException.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BackgroundTask<Params, Result> extends Thread {
    private class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        public void handleMessage(Message msg) {
            switch(msg.what) {
                case SUCCESS:
                    onResult((Result)msg.obj);
                    break;
                case FAILED:
                    onFailed();
                    break;
            }
        }
    }

    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    private MainHandler handler = new MainHandler();
    private Params[] params;

    public void execute(Params... params) {
        this.params = params;
        onPreExecute();
        start();
    }

    protected abstract void onPreExecute();

    public void run() {
        try {
            Message msg = Message.obtain();
            msg.what = SUCCESS;
            // If doInBackground throws an Exception, the obtained message is never sent and FAILED
            // is posted instead; Errors are not caught.
            msg.obj = doInBackground(params);
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(FAILED);
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected abstract void onResult(Result result);

    protected void onFailed() {}
}
