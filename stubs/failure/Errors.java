/* Stand-in name for RxJava 2's Exceptions.throwIfFatal, as AndroidDataTracker names it. */
package failure;

import io.reactivex.exceptions.Exceptions;

public final class Errors {
    public static void throwIfFatal(Throwable t) {
        Exceptions.throwIfFatal(t);
    }
}
