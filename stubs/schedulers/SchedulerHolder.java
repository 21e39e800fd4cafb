/* Stand-in name for RxJava 2's Schedulers holder, as AndroidDataTracker names it: the default (computation) scheduler. */
package schedulers;

import io.reactivex.schedulers.Schedulers;
import reactive.WorkScheduler;

public final class SchedulerHolder {
    public static final WorkScheduler DEFAULT_SCHEDULER = new WorkScheduler(Schedulers.computation());
}
