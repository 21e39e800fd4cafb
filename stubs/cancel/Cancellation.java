/* Stand-in name for RxJava 2's SubscriptionHelper.cancel, as AndroidDataTracker names it: cancels a subscriber's subscription. */
package cancel;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import subscriber.CallbackSubscriber;

public final class Cancellation {
    public static void cancel(CallbackSubscriber subscriber) {
        SubscriptionHelper.cancel(subscriber);
    }
}
