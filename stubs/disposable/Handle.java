/* Stand-in name for RxJava 2's Disposable of a scheduled task, as AndroidDataTracker names it. */
package disposable;

import io.reactivex.disposables.Disposable;

public final class Handle implements Disposable {
    private final Disposable disposable;

    public Handle(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
