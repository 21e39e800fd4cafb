/* Stand-in for kotlinx's system-property and parallelism checks (system.SystemPropertyReader), used by scheduler/*. */
package system;

public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    // flags is the shrunk build's default-argument mask; the bounds it stands for are not checked here.
    public static int getIntProperty(int defaultValue, int flags, String name) {
        final String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
    }

    public static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }
}
