/* Stand-in name for RxJava 2's FlowableFlatMap (flatMap), as the tracker names it. */
package flow;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MergedFlow extends reactive.Stream<Object> {
    private final Flowable source;
    private final Function mapper;
    private final int maxConcurrency;
    private final int bufferSize;

    public MergedFlow(Publisher<?> source, Function<?, ?> mapper, int maxConcurrency, int bufferSize) {
        this.source = Flowable.fromPublisher(source);
        this.mapper = mapper;
        this.maxConcurrency = maxConcurrency;
        this.bufferSize = bufferSize;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> s) {
        source.flatMap(mapper, false, maxConcurrency, bufferSize).subscribe(s);
    }
}
