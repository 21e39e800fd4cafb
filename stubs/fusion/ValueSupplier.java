/* Stand-in name for RxJava 2's ScalarCallable marker, as AndroidDataTracker names it. */
package fusion;

public interface ValueSupplier<T> extends io.reactivex.internal.fuseable.ScalarCallable<T> {
}
