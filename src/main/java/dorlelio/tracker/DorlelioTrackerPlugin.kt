/*
 * Bridges Flutter calls on the dorlelio_tracker channel to AndroidDataTracker. initialize hands the
 * application and a UserInfo to AndroidDataTracker.init, and every other branch works on
 * AndroidDataTracker.getInstance() and its session. Sign-in and sign-out edit the current session
 * and the stored trackId. setSearchTerm and track turn argument maps into event objects, wrapping
 * the string form of each value in an EventValue. Each branch answers with one success, error or
 * notImplemented reply, unless a hard cast throws first.
 */
package dorlelio.tracker

import android.app.Application
import builder.TrackingEventBuilder
import com.dorlelio.androiddatatracker.AndroidDataTracker
import event.AndroidEventData
import event.EventValue
import info.UserInfo
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import prefs.PreferenceStore
import util.TrackIdGenerator

class DorlelioTrackerPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native
    /// Android
    ///
    /// This local reference serves to register the plugin with the Flutter
    /// Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * This is null until the engine attaches. It also stays null if the binding's context is not
     * an Application, and initialize passes it to init as is.
     */
    private var application: Application? = null

    override fun onAttachedToEngine(
        flutterPluginBinding: FlutterPluginBinding,
    ) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dorlelio_tracker")
        channel.setMethodCallHandler(this)
        application = flutterPluginBinding.applicationContext as? Application
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result,
    ) {
        when (call.method) {
            "initialize" -> {
                // Arguments must arrive as a map. Anything else, including no arguments at all, is
                // rejected before any field is read.
                val args = call.arguments as? Map<String, Any?>
                if (args == null) {
                    result.error("INVALID_ARGUMENTS", "Missing arguments", null)
                    return
                }

                // result.error returns Unit, so return run { ... } sends the error and leaves
                // onMethodCall in one step. A value of the wrong type counts as missing: for
                // example, isRelease sent as the string "true" fails the Boolean cast.
                val property = args["property"] as? String ?: return run {
                    result.error("INVALID_ARGUMENTS", "Missing property", null)
                }
                val bUID = args["bUID"] as? String ?: return run {
                    result.error("INVALID_ARGUMENTS", "Missing bUID", null)
                }
                val isRelease = args["isRelease"] as? Boolean ?: return run {
                    result.error("INVALID_ARGUMENTS", "Missing isRelease", null)
                }

                // An exception thrown by init is turned into a TRACKER_ENABLE_FAILED error that
                // carries the exception's localized message.
                try {
                    val userInfo =
                        UserInfo().apply {
                            this.accessToken = property
                            this.cacheSize = 20
                            this.sessionId = bUID
                            this.realServer = isRelease
                            this.disabled = false
                            this.okHttpLoggingEnabled = false
                            this.extras = HashMap()
                        }

                    AndroidDataTracker.init(application, userInfo)
                    result.success("tracker initialize success")
                } catch (e: Exception) {
                    result.error("TRACKER_ENABLE_FAILED", "tracker enable failed", e.localizedMessage)
                }
            }
            "userSignIn" -> {
                // A missing map or userId leaves userId null, and the session is still marked
                // logged in and given a trackId.
                val args = call.arguments as? Map<*, *>
                val userId = args?.get("userId") as? String
                val mTracker = AndroidDataTracker.getInstance()

                val session = mTracker.session
                // With no current session nothing changes, but the reply is still success.
                if (session != null) {
                    session.isLoggedIn = true
                    session.userId = userId
                    // A null or empty userId is passed to the generator as the empty string, so
                    // every such sign-in gives it the same input.
                    val trackId = TrackIdGenerator.generate(if (userId == null || userId.isEmpty()) "" else userId)
                    // The trackId is written to preferences and then set on the session, so the
                    // stored id and the session's id match once this branch ends.
                    PreferenceStore.getInstance(mTracker.application).putString("trackId", trackId)
                    session.trackId = trackId
                }

                result.success("track send")
            }
            "userSignOut" -> {
                val session = AndroidDataTracker.getInstance().session

                if (session != null) {
                    session.isLoggedIn = false
                    // userId is set to the empty string, not null. The trackId from sign-in is
                    // left on the session and in preferences.
                    session.userId = ""
                }

                result.success("track send")
            }
            "setSearchTerm" -> {
                // Every key here is optional. A missing eventID or event becomes the text "null"
                // through toString on a null value, and a missing keyword leaves searchTrtm
                // null.
                val args = call.arguments as? Map<String, Any>
                val keyword = args?.get("keyword") as? String

                val EventID = args?.get("eventID").toString()
                val Event = args?.get("event").toString()
                var PageInfoMap = mutableMapOf<String, EventValue>()
                val SearchPageInfoMap = HashMap<String, EventValue>()
                val PayloadInfoMap = HashMap<String, EventValue>()
                val PayloadStaticParamsList = ArrayList<Map<String, EventValue>>()

                if (args?.get("pageInfo") != null) {
                    val pageInfoArg = args["pageInfo"] as Map<String, *>
                    for ((key, value) in pageInfoArg) {
                        PageInfoMap[key] = EventValue(value.toString())
                    }
                }

                val mTracker = AndroidDataTracker.getInstance()
                val eventData = AndroidEventData()
                eventData.sessionId = null
                // The search keyword travels in searchTrtm, and the event goes through addEvent
                // with the given pageInfo and empty clickInfo and impressions.
                eventData.searchTrtm = keyword
                eventData.referrerDomain = null
                eventData.referrerPage = null
                eventData.sourceProperty = null
                eventData.isAdditiveView = false
                eventData.event = Event
                eventData.eventId = EventID
                eventData.pageInfo = PageInfoMap
                eventData.impressions = PayloadStaticParamsList
                eventData.clickInfo = PayloadInfoMap
                eventData.sessionId = null
                eventData.previousSessionId = null
                eventData.sessionIndex = 0
                eventData.eventIndex = 0
                mTracker.addEvent(eventData)
                result.success("track send")
            }
            "track" -> {
                // Only a missing argument map is rejected here. isAdditiveView and isLoggedIn must
                // be Booleans and payload must be a map, or the hard casts below throw.
                val args = call.arguments as? Map<String, Any?> ?: return run {
                    result.error("INVALID_ARGUMENTS", "Missing track info", null)
                }

                val EventID = args["eventID"].toString()
                val Event = args["event"].toString()
                val eventData  = TrackingEventBuilder()
                eventData.pageInfo = HashMap<String, EventValue>()
                eventData.staticParams = ArrayList<Map<String, EventValue>>()
                eventData.payloadInfo = HashMap<String, EventValue>()

                eventData.eventId = EventID
                eventData.event = Event
                eventData.isAdditiveView =  false
                // pageUri and referrerDomain stay null when absent, while a missing sourceProperty
                // becomes the text "null".
                eventData.pageUri = args["pageUri"]?.toString()
                eventData.httpReferrer = args["referrerDomain"]?.toString() ?: null
                eventData.quoteSymbol = args["sourceProperty"].toString()
                eventData.isAdditiveView = args["isAdditiveView"] as Boolean
                var isLogin: Boolean = args["isLoggedIn"] as Boolean

                var PageInfoMap = mutableMapOf<String, EventValue>()
                val PayloadInfoMap = mutableMapOf<String, EventValue>()

                val payload = args["payload"] as Map<*, *>


                // Nested values are stored in string form, so a number 3 becomes EventValue("3")
                // and a nested map becomes its toString text.
                if (payload["pageInfo"] != null) {
                    val pageInfoArg = payload["pageInfo"] as Map<*, *>
                    for ((key, value) in pageInfoArg) {
                        PageInfoMap[key.toString()] = EventValue(value.toString())
                    }
                }

                if (payload["payloadInfo"] != null) {
                    val payloadInfoArg = payload["payloadInfo"] as Map<*, *>
                    for ((key, value) in payloadInfoArg) {
                        PayloadInfoMap[key.toString()] = EventValue(value.toString())
                    }
                }

                // payloadEvent decides how the event is sent. Only one of the three strings can
                // match, and any other value sends nothing but still replies success.
                if(payload["payloadEvent"] == "pageViewEvent")
                {
                    // A page view carries only pageInfo, so payloadInfo stays the empty map set
                    // above.
                    eventData.pageInfo = PageInfoMap
                    AndroidDataTracker.getInstance().addEvent(eventData.build())
                }

                if(payload["payloadEvent"] == "clickEvent")
                {
                    eventData.pageInfo = PageInfoMap
                    eventData.payloadInfo = PayloadInfoMap
                    AndroidDataTracker.getInstance().addEvent(eventData.build())
                }

                if(payload["payloadEvent"] == "impressionEvent")
                {
                    // An impression rebuilds the payloadInfo map and appends it to staticParams as
                    // a single entry instead of setting payloadInfo.
                    val PayloadInfoMap = HashMap<String, EventValue>()
                    if (payload["payloadInfo"] != null) {
                        val payloadInfoArg = payload["payloadInfo"] as Map<*, *>
                        for ((key, value) in payloadInfoArg) {
                            PayloadInfoMap[key.toString()] = EventValue(value.toString())
                        }
                    }

                    eventData.pageInfo = PageInfoMap
                    if (eventData.staticParams == null) eventData.staticParams = ArrayList<Map<String, EventValue>>()
                    (eventData.staticParams as ArrayList<Map<String, EventValue>>).add(
                        PayloadInfoMap
                    )

                    val mTracker = AndroidDataTracker.getInstance()
                    val event = eventData.build()
                    // A missing impressionEventId becomes the text "null", so all such impressions
                    // share one id and only the first of them is queued.
                    val impressionEventId = payload["impressionEventId"].toString()

                    // An impression id is only queued the first time it is seen
                    val isNewImpression = synchronized(mTracker) {
                        // The check and the add happen under one lock on the tracker, so two calls
                        // with the same id cannot both treat it as new.
                        if (mTracker.impressionIds.items.contains(impressionEventId)) {
                            false
                        } else {
                            mTracker.impressionIds.add(impressionEventId)
                            true
                        }
                    }

                    // The id is recorded even while tracking is disabled, so a repeat of it is
                    // skipped later as well. This path does not use addEvent: the event is
                    // prepared here and appended to pendingEvents directly.
                    if (isNewImpression && !mTracker.settings.trackingDisabled) {
                        mTracker.prepareEvent(event)
                        // referrerPage takes the tracker's lastPageName before the update below.
                        // For example, a stored "A" and an event pageName "B" give referrerPage
                        // "A", and lastPageName then becomes "B".
                        event.referrerPage = mTracker.lastPageName
                        val pageName = event.pageName
                        if (pageName != null && !pageName.isEmpty()) {
                            val lastPageName = mTracker.lastPageName
                            // An empty event pageName never replaces the stored one. Otherwise a
                            // null, empty or different stored name is overwritten.
                            if (lastPageName == null || lastPageName.isEmpty() || event.pageName != mTracker.lastPageName) {
                                mTracker.lastPageName = event.pageName
                            }
                        }
                        mTracker.pendingEvents.add(event)
                    }
                }

                // Every path that reaches this line replies success, whether or not an event was
                // queued.
                result.success("track send")
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(
        binding: FlutterPluginBinding,
    ) {
        // Only the handler is cleared, and application keeps the context it received on attach.
        channel.setMethodCallHandler(null)
    }
}
