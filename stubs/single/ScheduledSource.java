/* Stand-in name for RxJava 2's Maybe.fromCallable(callable).subscribeOn(scheduler), as AndroidDataTracker inlines it. */
package single;

import java.util.concurrent.Callable;
import io.reactivex.Scheduler;
import reactive.EventSource;

public final class ScheduledSource implements EventSource {
    public final Callable<?> callable;
    public final Scheduler scheduler;

    public ScheduledSource(Callable<?> callable, Scheduler scheduler) {
        this.callable = callable;
        this.scheduler = scheduler;
    }

    @Override
    public Object produce() throws Exception {
        // Calls the callable right away, unlike RxJava's subscribeOn, which uses scheduler.
        return callable.call();
    }
}
