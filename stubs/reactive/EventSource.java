/* Stand-in name for RxJava 2's MaybeSource, as AndroidDataTracker names it: yields at most one value (null for none) to a SubscribeTask. */
package reactive;

import single.SubscribeTask;

public interface EventSource {
    Object produce() throws Exception;

    default void subscribe(SubscribeTask task) {
        task.onSubscribe(this);
    }
}
