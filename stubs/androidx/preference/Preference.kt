/* Stand-in for AndroidX Preference (androidx.preference.Preference, EditTextPreference): a preference bound to its context. */
package androidx.preference

import android.content.Context

open class Preference(val context: Context)

class EditTextPreference(context: Context) : Preference(context) {
    var text: String? = null
}
