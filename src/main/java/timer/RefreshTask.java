/*
 * The tracker's 2 s timer (kind 2): moves the queued events out of pendingEvents and stores them
 * through TrackingHelper.sendEvents, then has the upload pipeline run again on the same background
 * executor, after the records are written.
 */
package timer;

import com.dorlelio.androiddatatracker.AndroidDataTracker;
import executor.AppExecutors;
import info.BaseInfo;
import java.util.ArrayList;
import java.util.TimerTask;
import app.tracking2.TrackingHelper;

public final class RefreshTask extends TimerTask {
    public final AndroidDataTracker tracker;
    public final int kind;

    public RefreshTask(AndroidDataTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void run() {
        ArrayList batch;
        synchronized (tracker) {
            if (tracker.running || tracker.pendingEvents.isEmpty()) {
                return;
            }
            tracker.running = Boolean.TRUE;
            tracker.failedEvents.addAll(tracker.pendingEvents);
            tracker.pendingEvents.clear();
            batch = new ArrayList(tracker.failedEvents);
        }
        try {
            BaseInfo store = tracker.primaryStore != null ? tracker.primaryStore : tracker.secondaryStore;
            TrackingHelper.INSTANCE.sendEvents(tracker.application, store, batch);
            synchronized (tracker) {
                tracker.failedEvents.removeAll(batch);
            }
            AppExecutors.getInstance().getBackgroundExecutor().execute(tracker::startPipeline);
        } finally {
            synchronized (tracker) {
                tracker.running = Boolean.FALSE;
            }
        }
    }
}
