/* Options handed to AndroidDataTracker.init; only the timeout config is carried. */
package settings;

import timeout.TimeoutConfig;

public final class TrackerOptions {
    public TimeoutConfig timeoutConfig;
}
