/*
 * Process-wide queue of log strings, bounded at 100, that producers fill with enqueue and a
 * consumer drains with a blocking dequeue. getInstance creates the single instance lazily, using
 * double-checked locking on a volatile field.
 */
package app.log;

import java.util.concurrent.ArrayBlockingQueue;

public class LogQueue {
    private static volatile LogQueue instance;
    private boolean flushEnabled = true;
    private final ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(100);

    private LogQueue() {
    }

    public static LogQueue getInstance() {
        if (instance == null) {
            synchronized (LogQueue.class) {
                if (instance == null) {
                    instance = new LogQueue();
                }
            }
        }
        return instance;
    }

    // Items are dropped silently when the queue is full; a "FLUSH" marker follows each item when enabled.
    public void enqueue(String logItem) {
        this.queue.offer(logItem);
        if (this.flushEnabled) {
            // The item and the marker are offered separately, so with one free slot the item is
            // stored and its marker is dropped.
            this.queue.offer("FLUSH");
        }
    }

    public String dequeue() throws InterruptedException {
        // take blocks until an entry is available and throws InterruptedException if the waiting
        // thread is interrupted.
        return this.queue.take();
    }

    public void setFlushEnabled(boolean enabled) {
        this.flushEnabled = enabled;
    }
}
