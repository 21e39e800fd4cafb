/*
 * Sends every runnable to the assigned scheduler as non-blocking and ignores the context, so
 * scheduler must be set before the first dispatch.
 */
package scheduler;

import context.TaskContext;

import dispatcher.DispatcherBase;

public abstract class PeriodicDispatcher extends DispatcherBase {
    public TaskScheduler scheduler;

    @Override
    public final void dispatch(TaskContext taskContext, Runnable runnable) {
        this.scheduler.enqueue(runnable, false);
    }
}
