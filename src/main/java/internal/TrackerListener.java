/*
 * What the tracker's three listeners do, whichever role a constructor gives them: told the trackId
 * (DispatchTask type 3) they set it on the tracker's request context; called (the startup sync or
 * the cleanup's source) they give the tracker.
 */
package internal;

import app.activityresult.TrackIdListener;
import com.dorlelio.androiddatatracker.AndroidDataTracker;
import info.BaseInfo;
import java.util.concurrent.Callable;

public abstract class TrackerListener implements TrackIdListener, Callable<Object> {
    public final AndroidDataTracker tracker;

    protected TrackerListener(AndroidDataTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onTrackId(String trackId) {
        BaseInfo store = tracker.primaryStore != null ? tracker.primaryStore : tracker.secondaryStore;
        if (store != null) {
            store.trackId = trackId;
        }
    }

    @Override
    public Object call() {
        return tracker;
    }
}
