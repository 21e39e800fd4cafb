/* A tracker Callable: kind 22 asks a tracker listener (the startup sync), kind 7 gives the application. */
package util;

import java.util.concurrent.Callable;

public final class CallableTask implements Callable<Object> {
    public final Object target;
    public final int kind;

    public CallableTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        if (kind == 22) {
            return ((Callable<?>) target).call();
        }
        return target;
    }
}
