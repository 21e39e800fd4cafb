/* Stand-in for Media3's Assertions.checkArgument (app.util.Preconditions). */
package app.util;

public final class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
