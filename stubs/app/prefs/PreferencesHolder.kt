/* Stand-in for the Facebook SDK's AccessTokenCache: the shared preferences the token is kept in. */
package app.prefs

import android.content.SharedPreferences

class PreferencesHolder {
    @JvmField
    var sharedPreferences: SharedPreferences? = null
}
