/* Stand-in for kotlinx's empty coroutine context (context.EmptyContext), as scheduler.IoDispatcher.execute passes it. */
package context;

public final class EmptyContext implements TaskContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
