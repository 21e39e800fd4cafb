/*
 * Listens to measurement events and forwards only those whose name is in the owning
 * EventForwarder's allowedEvents set. Each one is sent to that forwarder's dispatcher as a bundle
 * with code 2.
 */
package analytics2;

import com.google.common.collect.ImmutableSet;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzjm;

public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final EventForwarder registry;

    public FilteredEventListener(EventForwarder registry) {
        this.registry = registry;
    }

    @Override
    public final void onEvent(String origin, String eventName, Bundle bundle, long timestamp) {
        EventForwarder registry = this.registry;
        if (registry.allowedEvents.contains(eventName)) {
            Bundle data = new Bundle();
            ImmutableSet reserved = ReservedEvents.names;
            // The name is replaced by zzjm.zza's result when that is non-null and is otherwise
            // sent unchanged under the events key. The event's bundle and timestamp are not
            // forwarded.
            String mapped = zzjm.zza(eventName);
            if (mapped == null) {
                mapped = eventName;
            }
            data.putString("events", mapped);
            registry.dispatcher.send(2, data);
        }
    }
}
