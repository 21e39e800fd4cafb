/* The plugin's name for a tracker event (TrackingEvent); its field names are in dorlelio.tracker. */
package event

typealias AndroidEventData = TrackingEvent
