/*
 * Sends the firebase_auth pigeon getIdToken message for the default app while no user is signed
 * in. It expects the three-item error reply: code NO_CURRENT_USER, its message, and null details.
 */
package app.dispatch

import com.gamania.cosmate.DartPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthPluginTest {
    @Test
    fun idTokenWithoutSignedInUserIsNoCurrentUserError() {
        // Fields are the app name "[DEFAULT]" followed by two nulls.
        val app = DartPlayer.PigeonValue(128, listOf("[DEFAULT]", null, null))
        assertEquals(listOf("NO_CURRENT_USER", "No user currently signed in.", null),
            DartPlayer().message("dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.getIdToken", listOf(app, true)))
    }
}
