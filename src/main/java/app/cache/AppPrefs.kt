/*
 * The local cache preferences ("com.gamania.gim.local_cache_preference"), set up by connect. The
 * helpers read and write nothing while the preferences are not set up.
 */
package app.cache

import android.content.SharedPreferences

object AppPrefs {
    @JvmField
    var prefs: SharedPreferences? = null

    @JvmStatic
    fun getString(key: String): String = prefs?.getString(key, "") ?: ""

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun remove(key: String) {
        prefs?.edit()?.remove(key)?.apply()
    }
}
