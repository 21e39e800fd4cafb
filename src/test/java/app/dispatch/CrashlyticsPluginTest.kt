/*
 * Flips Crashlytics collection through the firebase_crashlytics method channel. It checks that the
 * reply and the constants firebase_core's initializeCore returns for the default app both show the
 * new setting.
 */
package app.dispatch

import com.gamania.cosmate.DartPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashlyticsPluginTest {
    private val channel = "plugins.flutter.io/firebase_crashlytics"

    /** The crashlytics constants that firebase_core's initializeCore gives Dart for the default app. */
    private fun constants(dart: DartPlayer): Any? {
        // The reply's first element is the list of apps. The single default app's fields hold, at
        // index 3, a map of plugin constants keyed by channel name.
        val apps = (dart.message("dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeCore", null) as List<*>)[0]
        return ((apps as List<*>).single() as DartPlayer.PigeonValue).fields.let { (it[3] as Map<*, *>)[channel] }
    }

    @Test
    fun collectionSwitchReachesConstantsAndReply() {
        val dart = DartPlayer()
        // False first, then true, so each value must show in both the reply and the constants.
        for (enabled in listOf(false, true)) {
            val state = mapOf("isCrashlyticsCollectionEnabled" to enabled)
            assertEquals(state, dart.invoke(channel, "Crashlytics#setCrashlyticsCollectionEnabled", mapOf("enabled" to enabled)))
            assertEquals(state, constants(dart))
        }
    }
}
