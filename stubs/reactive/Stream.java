/* Stand-in name for RxJava 2's Flowable, as AndroidDataTracker names it: a Flowable with the shared buffer size. */
package reactive;

import io.reactivex.Flowable;

public abstract class Stream<T> extends Flowable<T> {
    public static final int bufferSize = Flowable.bufferSize();
}
