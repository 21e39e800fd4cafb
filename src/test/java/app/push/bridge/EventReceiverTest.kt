/*
 * Checks that EventReceiver, on a connectivity broadcast while Robolectric's ConnectivityManager
 * has no active network, sets the NetworkReporter's networkType to 1.
 */
package app.push.bridge

import android.content.Intent
import android.net.ConnectivityManager
import netstate.NetworkReporter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventReceiverTest {
    @Test
    fun noActiveNetworkIsReportedOffline() {
        val context = RuntimeEnvironment.getApplication()
        // Clearing the active NetworkInfo on the shadowed system service is the condition under
        // test.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val reporter = NetworkReporter()
        EventReceiver(reporter, 6).onReceive(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(1, reporter.networkType)
    }
}
