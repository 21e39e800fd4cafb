/* Stand-in for kotlinx's scheduler Task (scheduler.ScheduledTask): a runnable with its submit time and blocking mode. */
package scheduler;

public abstract class ScheduledTask implements Runnable {
    public final long submitTime;
    public final boolean blocking;

    protected ScheduledTask(long submitTime, boolean blocking) {
        this.submitTime = submitTime;
        this.blocking = blocking;
    }
}
