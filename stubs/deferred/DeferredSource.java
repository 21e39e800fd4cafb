/* Stand-in name for RxJava 2's Maybe.defer, as AndroidDataTracker uses it for the cleanup (kind 0): when run, the
 * supplier (a tracker listener) is asked first, and the context task gives the value. */
package deferred;

import java.util.concurrent.Callable;
import reactive.EventSource;

public final class DeferredSource implements EventSource {
    private final int kind;
    private final Callable<?> supplier;
    private final Callable<?> value;

    public DeferredSource(int kind, Callable<?> supplier, Callable<?> value) {
        this.kind = kind;
        this.supplier = supplier;
        this.value = value;
    }

    @Override
    public Object produce() throws Exception {
        return supplier.call() == null ? null : value.call();
    }
}
