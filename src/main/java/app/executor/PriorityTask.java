/*
 * Wraps a Runnable with a priority and a sequence number that PriorityExecutor uses to order
 * queued tasks.
 */
package app.executor;

import org.xutils.common.task.Priority;

class PriorityTask implements Runnable {

    long sequence;
    public Priority priority;

    private Runnable r; // 任务

    PriorityTask(Priority priority, Runnable r) {
        this.priority = priority;
        this.r = r;
    }

    @Override
    public final void run() {
        r.run();
    }
}
