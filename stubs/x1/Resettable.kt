/* Stand-in for AndroidX Preference.SummaryProvider: the summary text of a preference. */
package x1

import androidx.preference.Preference

interface Resettable {
    fun getSummary(preference: Preference): CharSequence?
}
