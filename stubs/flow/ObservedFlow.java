/* Stand-in name for RxJava 2's FlowableSubscribeOn, as AndroidDataTracker names it: subscribes upstream on the scheduler. */
package flow;

import io.reactivex.Flowable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import reactive.WorkScheduler;

public final class ObservedFlow extends reactive.Stream<Object> {
    private final Flowable<Object> source;
    private final WorkScheduler scheduler;
    private final boolean nonScheduledRequests;

    @SuppressWarnings("unchecked")
    public ObservedFlow(Publisher<?> source, WorkScheduler scheduler, boolean nonScheduledRequests) {
        this.source = Flowable.fromPublisher((Publisher<Object>) source);
        this.scheduler = scheduler;
        this.nonScheduledRequests = nonScheduledRequests;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> s) {
        source.subscribeOn(scheduler.scheduler, nonScheduledRequests).subscribe(s);
    }
}
