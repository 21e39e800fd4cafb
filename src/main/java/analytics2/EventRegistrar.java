/*
 * Subscribes a BroadcastEventListener to the measurement SDK at construction and holds the
 * dispatcher that listener sends to.
 */
package analytics2;

import dispatch.CardHolder;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class EventRegistrar {
    public final CardHolder dispatcher;

    public EventRegistrar(AppMeasurementSdk appMeasurementSdk, CardHolder cardHolder) {
        this.dispatcher = cardHolder;
        appMeasurementSdk.registerOnMeasurementEventListener(new BroadcastEventListener(this));
    }
}
