/*
 * Wraps a runnable as a scheduled task that carries a submit time and a blocking flag. Running it
 * just runs the wrapped block, and toString shows the block's class, identity hash, submit time
 * and mode.
 */
package scheduler;

import dispatcher.ObjectIds;

import text.Texts;

public final class RunnableTask extends ScheduledTask {
    public final Runnable block;

    public RunnableTask(Runnable runnable, long submitTime, boolean blocking) {
        super(submitTime, blocking);
        this.block = runnable;
    }

    @Override
    public final void run() {
        this.block.run();
    }

    @Override
    public final String toString() {
        return Texts.appendAndBuild(new StringBuilder("Task[").append(this.block.getClass().getSimpleName()).append('@').append(ObjectIds.identityHash(this.block)).append(", ").append(this.submitTime).append(", "), this.blocking ? "Blocking" : "Non-blocking", ']');
    }
}
