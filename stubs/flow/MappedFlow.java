/* Stand-in name for RxJava 2's FlowableMap (map), as the tracker names it; the kind is not used. */
package flow;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MappedFlow extends reactive.Stream<Object> {
    private final Flowable source;
    private final Function mapper;

    public MappedFlow(Publisher<?> source, Function<?, ?> mapper, int kind) {
        this.source = Flowable.fromPublisher(source);
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> s) {
        source.map(mapper).subscribe(s);
    }
}
