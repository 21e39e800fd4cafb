/* Stand-in for kotlinx's CoroutineScheduler (scheduler.TaskScheduler): non-blocking tasks run on one thread a core, blocking ones on threads of their own. */
package scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskScheduler {
    private final ExecutorService cpu;
    private final ExecutorService blocking = Executors.newCachedThreadPool();

    public TaskScheduler(int cores) {
        cpu = Executors.newFixedThreadPool(cores);
    }

    public void enqueue(Runnable block, boolean isBlocking) {
        final RunnableTask task = new RunnableTask(block, System.nanoTime(), isBlocking);
        (isBlocking ? blocking : cpu).execute(task);
    }
}
