/* Stand-in for kotlinx's processor count (system.SystemInfo), read by scheduler.IoDispatcher. */
package system;

public final class SystemInfo {
    public static final int cores = Runtime.getRuntime().availableProcessors();

    private SystemInfo() {
    }
}
