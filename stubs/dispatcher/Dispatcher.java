/* Stand-in for kotlinx's CoroutineDispatcher (dispatcher.Dispatcher): dispatch, and a view that runs at most n blocks at once. */
package dispatcher;

import context.TaskContext;
import java.util.ArrayDeque;
import system.SystemPropertyReader;

public abstract class Dispatcher {
    public abstract void dispatch(TaskContext taskContext, Runnable block);

    public Dispatcher limitParallelism(int parallelism) {
        SystemPropertyReader.checkParallelism(parallelism);
        return new Limited(this, parallelism);
    }

    static final class Limited extends Dispatcher {
        private final Dispatcher base;
        private final int parallelism;
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private int running;

        Limited(Dispatcher base, int parallelism) {
            this.base = base;
            this.parallelism = parallelism;
        }

        @Override
        public void dispatch(TaskContext taskContext, Runnable block) {
            synchronized (queue) {
                queue.add(block);
                if (running >= parallelism) {
                    return;
                }
                running++;
            }
            base.dispatch(taskContext, this::drain);
        }

        /**
         * kotlinx's LimitedDispatcher re-dispatches its worker after a batch of blocks and catches
         * their exceptions; this loop runs queued blocks until the queue is empty.
         */
        private void drain() {
            while (true) {
                final Runnable next;
                synchronized (queue) {
                    next = queue.poll();
                    if (next == null) {
                        running--;
                        return;
                    }
                }
                next.run();
            }
        }
    }
}
