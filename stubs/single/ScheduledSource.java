/* Stand-in name for RxJava 2's Maybe.fromCallable(callable).subscribeOn(scheduler), as AndroidDataTracker inlines it. */
package single;

import java.util.concurrent.Callable;
import reactive.EventSource;
import reactive.WorkScheduler;

public final class ScheduledSource implements EventSource {
    public final Callable<?> callable;
    public final WorkScheduler scheduler;

    public ScheduledSource(Callable<?> callable, WorkScheduler scheduler) {
        this.callable = callable;
        this.scheduler = scheduler;
    }

    @Override
    public Object produce() throws Exception {
        return callable.call();
    }
}
