/* Stand-in for kotlinx's hexAddress helper (dispatcher.ObjectIds), used by scheduler.RunnableTask.toString. */
package dispatcher;

public final class ObjectIds {
    private ObjectIds() {
    }

    public static String identityHash(Object o) {
        return Integer.toHexString(System.identityHashCode(o));
    }
}
