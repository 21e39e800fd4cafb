/* A tracker listener (see TrackerListener); kind 0 is the startup sync, kind 1 the trackId store. */
package internal;

import com.dorlelio.androiddatatracker.AndroidDataTracker;

public final class SyncListener extends TrackerListener {
    public final int kind;

    public SyncListener(AndroidDataTracker tracker, int kind) {
        super(tracker);
        this.kind = kind;
    }
}
