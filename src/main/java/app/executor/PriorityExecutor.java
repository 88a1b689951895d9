/*
 * Runs Runnables on a thread pool whose waiting queue is ordered by priority, with ties broken by
 * submission order as either first-in-first-out or last-in-first-out. execute stamps each
 * PriorityTask with a global increasing sequence number before handing it to the pool, and the
 * chosen comparator reads that number and the priority ordinal.
 */
package app.executor;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {

    /**
     * Static, so it is shared by all instances and sequence numbers are unique across executors.
     */
    private static final AtomicLong sequence = new AtomicLong(0);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named xTID#1, xTID#2 and so on.
            return new Thread(r, "xTID#" + threadNumber.getAndIncrement());
        }
    };

    private static final Comparator<Runnable> fifoComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            if (o1 instanceof PriorityTask && o2 instanceof PriorityTask) {
                PriorityTask t1 = (PriorityTask) o1;
                PriorityTask t2 = (PriorityTask) o2;
                int priDif = t1.priority.ordinal() - t2.priority.ordinal();
                // A lower ordinal runs first; with equal priority, sequence 3 sorts before 7. Any
                // pair involving a plain Runnable compares equal, so such tasks get no ordering.
                return priDif == 0 ? (int) (t1.sequence - t2.sequence) : priDif;
            } else {
                return 0;
            }
        }
    };
    private static final Comparator<Runnable> lifoComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            if (o1 instanceof PriorityTask && o2 instanceof PriorityTask) {
                PriorityTask t1 = (PriorityTask) o1;
                PriorityTask t2 = (PriorityTask) o2;
                int priDif = t1.priority.ordinal() - t2.priority.ordinal();
                // The tie-break is reversed: with equal priority, sequence 7 runs before 3.
                return priDif == 0 ? (int) (t2.sequence - t1.sequence) : priDif;
            } else {
                return 0;
            }
        }
    };

    private final ThreadPoolExecutor pool;

    // 默认并发为5，指定FIFO or LIFO
    public PriorityExecutor(boolean isFifo) {
        this(5, isFifo);
    }

    @Override
    public void execute(Runnable r) {
        if (r instanceof PriorityTask) {
            PriorityTask task = (PriorityTask) r;
            task.sequence = sequence.getAndIncrement();
        }
        pool.execute(r);
    }

    public PriorityExecutor(int maxThreadSize, boolean isFifo) {

        // The queue starts with room for 256 but grows as needed, so queued tasks wait rather than
        // being rejected.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(
                256,
                isFifo ? fifoComparator : lifoComparator
        );

        pool = new ThreadPoolExecutor(maxThreadSize, 256, 1L, TimeUnit.SECONDS, queue, threadFactory);
    }
}
