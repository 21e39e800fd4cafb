/* Stand-in name for RxJava 2's SequentialDisposable, as AndroidDataTracker names it: holds the current handle. */
package slots;

import disposable.Handle;
import java.util.concurrent.atomic.AtomicReference;

public final class HandleSlot extends AtomicReference<Handle> {
    public boolean isDisposed() {
        Handle h = get();
        return h != null && h.isDisposed();
    }
}
