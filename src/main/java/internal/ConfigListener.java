/* A tracker listener (see TrackerListener). */
package internal;

import com.dorlelio.androiddatatracker.AndroidDataTracker;

public final class ConfigListener extends TrackerListener {
    public ConfigListener(AndroidDataTracker tracker) {
        super(tracker);
    }
}
