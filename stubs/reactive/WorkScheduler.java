/* Stand-in name for RxJava 2's Scheduler, as AndroidDataTracker names it: schedule runs a task on the scheduler. */
package reactive;

import disposable.Handle;
import io.reactivex.Scheduler;

public final class WorkScheduler {
    public final Scheduler scheduler;

    public WorkScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Handle schedule(Runnable task) {
        return new Handle(scheduler.scheduleDirect(task));
    }
}
