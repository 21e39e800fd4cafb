/*
 * The plugin's names for tracker members and fields: the tracker's request context is its session,
 * its event cache holds the impression ids, and the plugin's config and event field names map onto
 * UserInfo (TrackerConfig) and TrackingEvent.
 */
package dorlelio.tracker

import com.dorlelio.androiddatatracker.AndroidDataTracker
import event.EventValue
import event.TrackingEvent
import info.BaseInfo
import info.UserInfo
import settings.TrackerConfig
import util.BoundedCache

val AndroidDataTracker.session: BaseInfo? get() = primaryStore
val AndroidDataTracker.impressionIds: BoundedCache get() = eventCache
val AndroidDataTracker.settings: TrackerConfig get() = config ?: pendingConfig
fun AndroidDataTracker.prepareEvent(event: TrackingEvent) = attachSessionInfo(event)
var AndroidDataTracker.lastSessionId: String?
    get() = lastPageName
    set(value) { lastPageName = value }

val TrackerConfig.trackingDisabled: Boolean get() = disabled

var BaseInfo.isLoggedIn: Boolean?
    get() = isLogin
    set(value) { isLogin = value }

var UserInfo.domain: Int
    get() = cacheSize
    set(value) { cacheSize = value }
var UserInfo.category: String?
    get() = sessionId
    set(value) { sessionId = value }
var UserInfo.protocol: Boolean?
    get() = loggedIn
    set(value) { loggedIn = value }
var UserInfo.isProduction: Boolean
    get() = disabled
    set(value) { disabled = value }
var UserInfo.config: Boolean?
    get() = active
    set(value) { active = value }

var TrackingEvent.httpReferrer: String?
    get() = searchTrtm
    set(value) { searchTrtm = value }
var TrackingEvent.category: String?
    get() = referrerDomain
    set(value) { referrerDomain = value }
var TrackingEvent.deviceId: String?
    get() = referrerPage
    set(value) { referrerPage = value }
var TrackingEvent.server: String?
    get() = sourceProperty
    set(value) { sourceProperty = value }
var TrackingEvent.staticParams: List<Map<String, EventValue>>?
    get() = impressions
    set(value) { impressions = value }
var TrackingEvent.payloadInfo: Map<String, EventValue>?
    get() = clickInfo
    set(value) { clickInfo = value }
var TrackingEvent.channel: String?
    get() = sessionId
    set(value) { sessionId = value }
var TrackingEvent.quoteSymbol: String?
    get() = previousSessionId
    set(value) { previousSessionId = value }
var TrackingEvent.trace: Int?
    get() = sessionIndex
    set(value) { sessionIndex = value ?: 0 }
var TrackingEvent.props: Int?
    get() = eventIndex
    set(value) { eventIndex = value ?: 0 }
