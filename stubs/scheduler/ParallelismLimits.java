/* Stand-in for kotlinx's scheduler pool limit (scheduler.ParallelismLimits.MAX): a view at least this wide needs no limit. */
package scheduler;

public final class ParallelismLimits {
    public static final int MAX = (1 << 21) - 2;

    private ParallelismLimits() {
    }
}
