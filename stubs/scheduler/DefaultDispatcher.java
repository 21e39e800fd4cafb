/* Stand-in for kotlinx's DefaultScheduler (scheduler.DefaultDispatcher): the shared scheduler that scheduler.IoScheduler queues on. */
package scheduler;

import system.SystemInfo;

public final class DefaultDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    public final TaskScheduler scheduler = new TaskScheduler(Math.max(2, SystemInfo.cores));

    private DefaultDispatcher() {
    }
}
