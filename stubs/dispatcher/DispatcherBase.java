/* Stand-in for kotlinx's ExecutorCoroutineDispatcher (dispatcher.DispatcherBase): a dispatcher that can be closed. */
package dispatcher;

import java.io.Closeable;

public abstract class DispatcherBase extends Dispatcher implements Closeable {
    @Override
    public void close() {
    }
}
