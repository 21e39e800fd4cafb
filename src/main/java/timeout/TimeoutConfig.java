/* Timeout setting kept in TrackerOptions; the tracker stores it and reads nothing from it. */
package timeout;

public final class TimeoutConfig {
    public final int kind;

    public TimeoutConfig(int kind) {
        this.kind = kind;
    }
}
