/*
 * Builds a tracker event from the plugin's track arguments: pageUri is the page, httpReferrer the
 * referrer domain, quoteSymbol the source property, payloadInfo the click info and staticParams the
 * impressions.
 */
package builder

import event.EventValue
import event.TrackingEvent

class TrackingEventBuilder {
    var pageInfo: Map<String, EventValue>? = null
    var staticParams: List<Map<String, EventValue>>? = null
    var payloadInfo: Map<String, EventValue>? = null
    var eventId: String? = null
    var event: String? = null
    var isAdditiveView: Boolean = false
    var pageUri: String? = null
    var httpReferrer: String? = null
    var quoteSymbol: String? = null

    fun build(): TrackingEvent = TrackingEvent().also {
        it.pageName = pageUri
        it.referrerDomain = httpReferrer
        it.sourceProperty = quoteSymbol
        it.isAdditiveView = isAdditiveView
        it.event = event
        it.eventId = eventId
        it.pageInfo = pageInfo
        it.clickInfo = payloadInfo
        it.impressions = staticParams
    }
}
