/*
 * The plugin's names for tracker members and fields: the tracker's request context is its session,
 * its event cache holds the impression ids, and its active config is its settings.
 */
package dorlelio.tracker

import com.dorlelio.androiddatatracker.AndroidDataTracker
import event.TrackingEvent
import info.BaseInfo
import settings.TrackerConfig
import util.BoundedCache

val AndroidDataTracker.session: BaseInfo? get() = primaryStore
val AndroidDataTracker.impressionIds: BoundedCache get() = eventCache
val AndroidDataTracker.settings: TrackerConfig get() = config ?: pendingConfig
fun AndroidDataTracker.prepareEvent(event: TrackingEvent) = attachSessionInfo(event)

val TrackerConfig.trackingDisabled: Boolean get() = disabled

var BaseInfo.isLoggedIn: Boolean?
    get() = isLogin
    set(value) { isLogin = value }
