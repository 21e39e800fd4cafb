/* Stand-in name for RxJava 2's ObjectHelper checks, as AndroidDataTracker names them. */
package check;

import io.reactivex.internal.functions.ObjectHelper;

public final class Checks {
    public static <T> T requireNonNull(T value, String message) {
        return ObjectHelper.requireNonNull(value, message);
    }

    public static int verifyPositive(int value, String name) {
        return ObjectHelper.verifyPositive(value, name);
    }
}
