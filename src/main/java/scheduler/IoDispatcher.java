/*
 * Gives one shared executor that sends all its work through a parallelism-limited view of
 * IoScheduler, and IoScheduler queues every task as blocking on the default dispatcher's
 * scheduler. The static initializer builds that view once. dispatch and execute both forward to
 * it, and execute supplies an empty context. close always throws, so the shared instance cannot be
 * shut down.
 */
package scheduler;

import context.EmptyContext;
import context.TaskContext;

import dispatcher.Dispatcher;
import dispatcher.DispatcherBase;

import system.SystemInfo;
import system.SystemPropertyReader;

import java.util.concurrent.Executor;

public final class IoDispatcher extends DispatcherBase implements Executor {
    public static final IoDispatcher INSTANCE;
    public static final Dispatcher dispatcher;

    static {
        IoDispatcher ioDispatcher = new IoDispatcher();
        INSTANCE = ioDispatcher;
        IoScheduler scheduler = IoScheduler.INSTANCE;
        // The default count is the larger of 64 and the core count: 8 cores give 64, and 96 cores
        // give 96.
        int cores = SystemInfo.cores;
        // At least 64 threads, or one per core if there are more cores.
        dispatcher = scheduler.limitParallelism(SystemPropertyReader.getIntProperty(64 >= cores ? 64 : cores, 12, "kotlinx.coroutines.io.parallelism"));
    }

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void dispatch(TaskContext taskContext, Runnable command) {
        dispatcher.dispatch(taskContext, command);
    }

    @Override
    public final void execute(Runnable command) {
        dispatch(EmptyContext.INSTANCE, command);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
