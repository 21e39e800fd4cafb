/* Stand-in name for RxJava 2's LambdaSubscriber, as AndroidDataTracker names it: onNext and onError consumers, unbounded request. */
package subscriber;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.atomic.AtomicReference;
import org.reactivestreams.Subscription;

@SuppressWarnings("unchecked")
public final class CallbackSubscriber extends AtomicReference<Subscription> implements FlowableSubscriber<Object>, Disposable {
    private final Consumer<Object> onNext;
    private final Consumer<Object> onError;

    public CallbackSubscriber(Consumer<?> onNext, Consumer<?> onError) {
        this.onNext = (Consumer<Object>) onNext;
        this.onError = (Consumer<Object>) onError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.setOnce(this, s)) {
            s.request(Long.MAX_VALUE);
        }
    }

    @Override
    public void onNext(Object value) {
        if (isDisposed()) {
            return;
        }
        try {
            onNext.accept(value);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            get().cancel();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable t) {
        if (get() == SubscriptionHelper.CANCELLED) {
            RxJavaPlugins.onError(t);
            return;
        }
        lazySet(SubscriptionHelper.CANCELLED);
        try {
            onError.accept(t);
        } catch (Throwable e) {
            // Reports only the consumer's error, unlike RxJava's LambdaSubscriber, which reports
            // it with t in a CompositeException.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        // Only marks it cancelled, unlike RxJava's LambdaSubscriber, which also runs its
        // onComplete action.
        lazySet(SubscriptionHelper.CANCELLED);
    }

    @Override
    public void dispose() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }
}
