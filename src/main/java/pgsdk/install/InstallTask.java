/*
 * Base for install jobs run on an executor. call lowers the thread to background priority, reports
 * the start to the optional listener, runs doInstall, then reports the result and returns it. An
 * exception from doInstall skips the finish callback.
 */
package pgsdk.install;

import android.os.Process;

import java.util.concurrent.Callable;

/**
 * 安装任务抽象基类
 */
public abstract class InstallTask implements Callable<Boolean> {

    protected int flag;

    private InstallListener listener;

    public InstallTask(int flag) {
        this.flag = flag;
    }

    /**
     * 安装内置资源，必须在子线程中执行
     * @return 是否安装成功
     */
    public abstract boolean doInstall();

    @Override
    public Boolean call() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (listener != null) {
            listener.onInstallStart(flag);
        }

        boolean ret = doInstall();

        if (listener != null) {
            listener.onInstallFinish(flag, ret);
        }

        return ret;
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }
}
