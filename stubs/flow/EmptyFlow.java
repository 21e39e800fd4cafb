/* Stand-in name for RxJava 2's FlowableEmpty, as AndroidDataTracker names it. */
package flow;

import org.reactivestreams.Subscriber;

public final class EmptyFlow extends reactive.Stream<Object> {
    public static final EmptyFlow INSTANCE = new EmptyFlow();

    @Override
    protected void subscribeActual(Subscriber<? super Object> s) {
        io.reactivex.internal.subscriptions.EmptySubscription.complete(s);
    }
}
