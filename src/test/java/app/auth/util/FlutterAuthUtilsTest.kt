/*
 * Tests four helpers. The first maps auth exceptions to Dart errors with code, message and
 * details. The second wires the camera ImageAnalysis pigeon channels to an API by method index and
 * unwires them when given null. The third skips activity layout listeners while CrashShield has
 * their class flagged. The fourth is the JSON poll option parser and its fallback values. The
 * tests touch shared global registries: AuthStateRegistry, CrashShield.crashedObjects and
 * ActivityLayoutListener.observers.
 */
package app.auth.util

import analysis.CameraHostApi
import android.app.Activity
import app.pigeon.PigeonRegistrar
import auth.AuthStateRegistry
import authcore.FirebaseAuthCredentialException
import authcore.MultiFactorAuthException
import com.gamania.cosmate.DartPlayer
import com.google.firebase.auth.MultiFactorInfo
import com.google.firebase.auth.MultiFactorResolver
import com.google.firebase.auth.MultiFactorSession
import com.google.gson.JsonParser
import crash.shield.CrashShield
import firebasecore.NetworkRequestException
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tracking.ActivityLayoutListener

@RunWith(RobolectricTestRunner::class)
class FlutterAuthUtilsTest {
    @Test
    fun authExceptionsBecomeDartErrors() {
        // The network exception sits inside a RuntimeException, yet it still maps to
        // "network-request-failed", so the mapping looks past the wrapper to its cause.
        val network = FlutterAuthUtils.toAuthError(RuntimeException(NetworkRequestException("offline")))
        assertEquals("network-request-failed", network.code)

        val collision = FlutterAuthUtils.toAuthError(
            FirebaseAuthCredentialException("ERROR_EMAIL_ALREADY_IN_USE", "in use", email = "a@b.c"))
        assertEquals("ERROR_EMAIL_ALREADY_IN_USE", collision.code)
        assertEquals("in use", collision.message)
        // The email carried by the credential exception reaches Dart as a one-entry details map.
        assertEquals(mapOf("email" to "a@b.c"), collision.details)

        val session = MultiFactorSession()
        val hint = MultiFactorInfo("uid1", "phone", 2000, "phone")
        val resolver = MultiFactorResolver(listOf(hint), session, "[DEFAULT]")
        val mfa = FlutterAuthUtils.toAuthError(MultiFactorAuthException("second-factor-required", "mfa", resolver))
        val details = mfa.details as Map<*, *>
        assertEquals("second-factor-required", mfa.code)
        assertEquals("[DEFAULT]", details["appName"])
        // Each hint becomes a flat list. The 2000 passed in comes back as 2.0, which is divided by
        // 1000 and turned into a double, and the uid moves to the last place.
        assertEquals(listOf(listOf("phone", 2.0, "phone", "uid1")), details["multiFactorHints"])
        // The session and resolver are kept in AuthStateRegistry under the ids handed to Dart, and
        // assertSame proves those are the very same objects.
        assertSame(session, AuthStateRegistry.multiFactorSessions[details["multiFactorSessionId"]])
        assertSame(resolver, AuthStateRegistry.multiFactorResolvers[details["multiFactorResolverId"]])
    }

    @Test
    fun imageAnalysisChannelsReachTheApiByIndexUntilCleared() {
        val player = DartPlayer()
        val calls = mutableListOf<Pair<Int, List<Any?>>>()
        val api = object : CameraHostApi(PigeonRegistrar(StandardMessageCodec.INSTANCE)) {
            // The fake records each call's index and arguments and answers "ok" plus the index, so
            // a reply shows which index a channel reached.
            override fun call(index: Int, args: List<Any?>): Any? = "ok$index".also { calls.add(index to args) }
        }
        val messenger = player.activity.flutterEngine.dartExecutor
        val prefix = "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis."
        FlutterAuthUtils.setUpImageAnalysisChannels(messenger, api)
        // setAnalyzer reaches index 1 and setTargetRotation reaches index 3, and each answer comes
        // back wrapped in a one-element list.
        assertEquals(listOf("ok1"), player.message(prefix + "setAnalyzer", listOf(7L, 8L)))
        assertEquals(listOf("ok3"), player.message(prefix + "setTargetRotation", listOf(7L, 90L)))
        assertEquals(listOf(1 to listOf<Any?>(7L, 8L), 3 to listOf<Any?>(7L, 90L)), calls)

        // Passing null removes the handlers: the next message gets a null reply and the fake
        // records nothing new, so calls stays at two.
        FlutterAuthUtils.setUpImageAnalysisChannels(messenger, null)
        assertNull(player.message(prefix + "clearAnalyzer", listOf(7L)))
        assertEquals(2, calls.size)
    }

    @Test
    fun layoutListenersAreSkippedWhileTheShieldFlagsTheirClass() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Flagging the listener class makes add and remove skip it, and the finally block unflags
        // it again so later tests see the shield unchanged.
        CrashShield.crashedObjects.add(ActivityLayoutListener::class.java)
        try {
            FlutterAuthUtils.addLayoutListener(activity)
            FlutterAuthUtils.removeLayoutListener(activity)
        } finally {
            CrashShield.crashedObjects.remove(ActivityLayoutListener::class.java)
        }
        // No observer was registered under the activity's hashCode while the class was flagged.
        assertNull(ActivityLayoutListener.observers[activity.hashCode()])
    }

    @Test
    fun pollOptionsFallBackToDefaults() {
        // The JSON mixes a numeric string, a null, a non-numeric count, a missing id and a voter
        // entry that is not an object.
        val option = JsonParser.parseString("""{"poll_id":"7","text":null,"vote_count":"x",
            "voters":[{"user_id":"u1"},3]}""").asJsonObject.parsePollFromJson()
        // "7" parses to 7, the missing id falls back to -1, null text becomes the default text and
        // "x" gives a vote count of -1. The bare 3 among the voters is dropped and the absent
        // created_by stays null.
        assertEquals(7L, option.pollId)
        assertEquals(-1L, option.id)
        assertEquals("POLL_OPTION_DEFAULT_TEXT", option.text)
        assertEquals(-1L, option.voteCount)
        assertEquals(listOf("u1"), option.voters.map { it.userId })
        assertNull(option.createdBy)
    }
}
