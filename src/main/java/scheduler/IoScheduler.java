/*
 * Sends every runnable, marked as blocking, to the default dispatcher's scheduler.
 * limitParallelism checks the count first. It returns this same instance when the count is at
 * least ParallelismLimits.MAX, and otherwise returns the base class's limited view.
 */
package scheduler;

import context.TaskContext;

import dispatcher.Dispatcher;

import system.SystemPropertyReader;

public final class IoScheduler extends Dispatcher {
    public static final IoScheduler INSTANCE = new IoScheduler();

    @Override
    public final void dispatch(TaskContext taskContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.scheduler.enqueue(runnable, true);
    }

    @Override
    public final Dispatcher limitParallelism(int i) {
        SystemPropertyReader.checkParallelism(i);
        return i >= ParallelismLimits.MAX ? this : super.limitParallelism(i);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
