/* A tracker listener (see TrackerListener). */
package internal;

import com.dorlelio.androiddatatracker.AndroidDataTracker;

/**
 * Adds nothing to TrackerListener: onTrackId sets the store's trackId and call returns the
 * tracker.
 */
public final class LifecycleListener extends TrackerListener {
    public LifecycleListener(AndroidDataTracker tracker) {
        super(tracker);
    }
}
