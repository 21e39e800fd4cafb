/* TrackingHelper's names for a tracker event (event.TrackingEvent) and its values. */
package app.tracking

import event.TrackingEvent

typealias EventData = TrackingEvent
typealias EventValue = event.EventValue

var TrackingEvent.pageUri: String?
    get() = pageName
    set(value) { pageName = value }

var TrackingEvent.pageSearchTerm: String?
    get() = searchTrtm
    set(value) { searchTrtm = value }

var TrackingEvent.referrerUri: String?
    get() = referrerPage
    set(value) { referrerPage = value }
