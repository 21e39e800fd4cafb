/*
 * Drives the dorlelio_tracker plugin through DartPlayer and checks the JSON events a local
 * TrackServer receives. setUp points the tracker at that server through the tracker.baseUrl
 * property and clears the tracker, client, database and preference singletons, so no instance
 * carries over between tests. Most tests call initialize, then track or setSearchTerm, and wait
 * for the events by event id while idling the main looper. Others build AndroidDataTracker
 * directly, read its session store, or poll the tracking database for a server error code.
 */
package dorlelio.tracker

import app.tracking.TrackingClient
import com.dorlelio.androiddatatracker.AndroidDataTracker
import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase
import com.gamania.cosmate.DartPlayer
import com.google.gson.JsonObject
import event.TrackingEvent
import info.UserInfo
import io.flutter.plugin.common.FlutterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.PrefsHelper
import settings.TrackerOptions
import trackserver.TrackServer
import util.TrackIdGenerator

@RunWith(RobolectricTestRunner::class)
class DorlelioTrackerPluginTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server recording event
     * bodies and Authorization headers and replying with a settable status.
     */
    private val server = TrackServer().start()
    private lateinit var dart: DartPlayer

    @Before
    fun setUp() {
        System.setProperty("tracker.baseUrl", server.baseUrl)
        AndroidDataTracker.instance = null
        TrackingClient.instance = null
        // Both types are reset by reflection: setting the static instance field to null drops the
        // cached object.
        for (type in listOf(TrackingManagerDatabase::class.java, PrefsHelper::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        dart = DartPlayer()
    }

    private fun call(method: String, args: Any?) = dart.invoke("dorlelio_tracker", method, args)

    /**
     * All three arguments are given; without isRelease, initialize fails, as the first test shows.
     */
    private fun initialize() = call("initialize", mapOf("property" to "prop-1", "bUID" to "b-1", "isRelease" to false))

    /**
     * Sends a track call shaped like the Dart payload: pageUri is the event's page, payloadInfo
     * its event-specific data (click_info or impression_info on the server), and impressionId,
     * when given, the impressionEventId.
     */
    private fun track(eventId: String, kind: String, page: String, info: Map<String, Any> = emptyMap(), impressionId: String? = null) =
        call("track", mapOf(
            "eventID" to eventId, "event" to kind, "pageUri" to page, "isAdditiveView" to false, "isLoggedIn" to false,
            "payload" to mapOf("payloadEvent" to kind, "pageInfo" to mapOf("title" to page), "payloadInfo" to info, "impressionEventId" to impressionId),
        ))

    /**
     * A UserInfo with realServer and OkHttp logging off; disabled is chosen per test.
     */
    private fun config(disabled: Boolean = false) = UserInfo().apply { realServer = false; okHttpLoggingEnabled = false; this.disabled = disabled }

    /** The first non-null `value`, running the main looper meanwhile. */
    private fun <T> await(value: () -> T?): T {
        // Polls every 50 ms for up to 20 seconds; idling the main looper each round lets tasks the
        // tracker posted there run before value is read, and a timeout reports what the server
        // got.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out; events: ${server.events}")
    }

    /** The events the server got, by event id, once all of `ids` are there. */
    private fun awaitEvents(vararg ids: String): Map<String, JsonObject> =
        await { server.events.associateBy { it["event_id"].asString }.takeIf { byId -> ids.all { it in byId } } }

    @Test
    fun initializeNeedsEveryArgument() {
        // Without isRelease the call fails with code INVALID_ARGUMENTS; a complete call afterwards
        // still succeeds.
        val error = runCatching { call("initialize", mapOf("property" to "prop-1", "bUID" to "b-1")) }.exceptionOrNull() as FlutterException
        assertEquals("INVALID_ARGUMENTS", error.code)
        assertEquals("tracker initialize success", initialize())
    }

    @Test
    fun trackedEventsReachTheServerInOneSessionWithTheirReferrer() {
        initialize()
        assertEquals("track send", track("e1", "pageViewEvent", "/home"))
        track("e2", "clickEvent", "/detail", mapOf("button" to "buy"))
        val events = awaitEvents("e1", "e2")
        val (home, detail) = events.getValue("e1") to events.getValue("e2")
        assertEquals("/home", detail["referrer_uri"].asString)
        assertEquals(home["session_id"], detail["session_id"])
        assertEquals(listOf(1, 2), listOf(home["event_index"].asInt, detail["event_index"].asInt))
        assertEquals("/home", home["page_info"].asJsonObject["title"].asString)
        assertEquals("buy", detail["click_info"].asJsonObject["button"].asString)
        assertNull(home["click_info"])
        assert(server.authorizations.all { it.startsWith("Bearer ") })
    }

    @Test
    fun anImpressionIsSentOncePerIdAndSearchTermsStayWithTheSession() {
        initialize()
        track("i1", "impressionEvent", "/list", mapOf("item" to "7"), impressionId = "imp-7")
        track("i2", "impressionEvent", "/list", mapOf("item" to "7"), impressionId = "imp-7")
        call("setSearchTerm", mapOf("keyword" to "shoes", "eventID" to "s1", "event" to "search"))
        track("p1", "pageViewEvent", "/results")
        val events = awaitEvents("i1", "s1", "p1")
        assert("i2" !in events)
        assertEquals("7", events.getValue("i1")["impression_info"].asJsonArray[0].asJsonObject["item"].asString)
        assertEquals("shoes", events.getValue("p1")["page_search_term"].asString)
        assertEquals("/list", events.getValue("p1")["referrer_uri"].asString)
    }

    @Test
    fun aSearchTermKeepsItsPageInfo() {
        // pageInfo given to setSearchTerm appears on its own search event s2.
        initialize()
        call("setSearchTerm", mapOf("keyword" to "shoes", "eventID" to "s2", "event" to "search", "pageInfo" to mapOf("title" to "/search")))
        assertEquals("/search", awaitEvents("s2").getValue("s2")["page_info"].asJsonObject["title"].asString)
    }

    @Test
    fun aPortalTrackerSendsItsEvents() {
        // An Application wrapping the activity's application but reporting another package name is
        // passed to initDorlelioTracker, and its event d1 must still arrive.
        val portal = object : android.app.Application() {
            init { attachBaseContext(dart.activity.application) }
            override fun getPackageName() = "com.example.portal"
        }
        AndroidDataTracker.initDorlelioTracker(portal, config(), TrackerOptions()).addEvent(TrackingEvent().apply { eventId = "d1" })
        awaitEvents("d1")
    }

    @Test
    fun aTrackerFirstInitDisabledSendsEventsOnceEnabled() {
        AndroidDataTracker.init(dart.activity.application, config(disabled = true))
        AndroidDataTracker.init(dart.activity.application, config()).addEvent(TrackingEvent().apply { eventId = "d2" })
        awaitEvents("d2")
    }

    @Test
    fun signInGivesEventsTheUserAndItsTrackId() {
        initialize()
        // With no stored trackId, initialize's DispatchTask (type 3) sets a start-up id on the main thread; sign-in replaces it.
        await { AndroidDataTracker.getInstance().primaryStore.trackId?.ifEmpty { null } }
        call("userSignIn", mapOf("userId" to "u1"))
        track("a1", "pageViewEvent", "/me")
        val event = awaitEvents("a1").getValue("a1")
        assertEquals("u1", event["user_id"].asString)
        // trackid is TrackIdGenerator's value for the signed-in user id.
        assertEquals(TrackIdGenerator.generate("u1"), event["trackid"].asString)
        assert(event["is_logged_in"].asBoolean)
        // After sign-out the session store is logged out and no longer holds u1.
        call("userSignOut", null)
        val session = AndroidDataTracker.getInstance().primaryStore
        assertEquals(false, session.isLogin)
        assertNotEquals("u1", session.userId)
    }

    @Test
    fun aSessionEndsAfterTenIdleMinutes() {
        initialize()
        track("t1", "pageViewEvent", "/a")
        AndroidDataTracker.getInstance().lastEventTime -= 11 * 60_000
        track("t2", "pageViewEvent", "/b")
        val events = awaitEvents("t1", "t2")
        val (first, second) = events.getValue("t1") to events.getValue("t2")
        assertEquals(first["session_id"], second["previous_session_id"])
        assertNotEquals(first["session_id"], second["session_id"])
        assertEquals(1, second["event_index"].asInt)
    }

    @Test
    fun eventsTheServerRefusesStayMarkedWithItsCode() {
        // The server answers 503 from the first request on.
        server.status = 503
        initialize()
        track("r1", "pageViewEvent", "/x")
        // The event table is queried from a separate thread every 100 ms for up to 20 seconds
        // until r1 has an error code; join makes the value written there visible here.
        val db = TrackingManagerDatabase.getInstance(dart.activity.application).eventDao().database
        var code: String? = null
        kotlin.concurrent.thread {
            val deadline = System.currentTimeMillis() + 20_000
            while (code == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100)
                db.query(androidx.room.RoomSQLiteQuery.acquire("SELECT trackingErrorCode FROM Tracking WHERE eventId = 'r1'", 0)).use {
                    if (it.moveToFirst()) code = it.getString(0)
                }
            }
        }.join()
        // The refused event keeps the status as text, and only one authorized request reached the
        // server.
        assertEquals("503", code)
        assertEquals(1, server.authorizations.size)
    }
}
