/* The startup sync's receiver: once the tracker is built, it starts the upload pipeline. */
package source;

import android.app.Application;
import com.dorlelio.androiddatatracker.AndroidDataTracker;

public final class ContextSource {
    public final Application application;

    public ContextSource(Application application) {
        this.application = application;
    }

    public void onSynced(Object value) {
        if (value instanceof AndroidDataTracker) {
            ((AndroidDataTracker) value).startPipeline();
        }
    }
}
