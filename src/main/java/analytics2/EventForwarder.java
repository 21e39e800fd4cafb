/*
 * Registers a FilteredEventListener with the measurement SDK and holds the allow-list it consults.
 * The set starts empty, so nothing is forwarded until names are added to allowedEvents.
 */
package analytics2;

import dispatch.CardHolder;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.HashSet;

public final class EventForwarder {
    public final CardHolder dispatcher;
    public final HashSet allowedEvents;

    public EventForwarder(AppMeasurementSdk appMeasurementSdk, CardHolder cardHolder) {
        this.dispatcher = cardHolder;
        this.allowedEvents = new HashSet();
        appMeasurementSdk.registerOnMeasurementEventListener(new FilteredEventListener(this));
    }
}
