/* Stand-in name for RxJava 2's MaybeSubscribeOn SubscribeTask, as AndroidDataTracker inlines it: when the scheduler runs
 * it, the source's value (if any) goes to the consumer; its handle is kept in slot. */
package single;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.SequentialDisposable;
import reactive.EventSource;

public final class SubscribeTask implements Runnable {
    public final SequentialDisposable slot = new SequentialDisposable();
    private final EventSource source;
    private final Consumer<Object> consumer;
    private EventSource subscribed;

    @SuppressWarnings("unchecked")
    public SubscribeTask(EventSource source, Consumer<?> consumer) {
        this.source = source;
        this.consumer = (Consumer<Object>) consumer;
    }

    public void onSubscribe(EventSource from) {
        subscribed = from;
    }

    @Override
    public void run() {
        if (subscribed != source || slot.isDisposed()) {
            return;
        }
        try {
            Object value = source.produce();
            if (value != null) {
                consumer.accept(value);
            }
        } catch (Throwable t) {
            io.reactivex.plugins.RxJavaPlugins.onError(t);
        }
    }
}
