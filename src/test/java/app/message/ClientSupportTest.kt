/*
 * Checks that ClientSupport's getSummary returns an EditTextPreference's entered text unchanged,
 * building the preference on Robolectric's application context.
 */
package app.message

import androidx.preference.EditTextPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClientSupportTest {
    @Test
    fun summaryShowsTheEnteredText() {
        val preference = EditTextPreference(RuntimeEnvironment.getApplication()).apply { text = "0912" }
        // The digits stay a string, so the leading zero is kept in the summary.
        assertEquals("0912", ClientSupport().getSummary(preference))
    }
}
