/*
 * Forwards each measurement event that has a non-null origin and a name not in
 * ReservedEvents.names to the registrar's dispatcher as code 3. The bundle carries the event name,
 * its timestamp and the original parameter bundle.
 */
package analytics2;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class BroadcastEventListener implements AppMeasurementSdk.OnEventListener {
    public final EventRegistrar registrar;

    public BroadcastEventListener(EventRegistrar eventRegistrar) {
        this.registrar = eventRegistrar;
    }

    @Override
    public final void onEvent(String origin, String eventName, Bundle bundle, long timestamp) {
        if (origin != null && !ReservedEvents.names.contains(eventName)) {
            Bundle data = new Bundle();
            data.putString("name", eventName);
            data.putLong("timestampInMillis", timestamp);
            data.putBundle("params", bundle);
            this.registrar.dispatcher.send(3, data);
        }
    }
}
