/*
 * Holds the stats preferences and stores each saved stat as JSON text in the PREFERENCE_KEY_STATS
 * string set, which StatsBuffer reads back on start.
 */
package prefs

import android.content.SharedPreferences
import com.google.gson.JsonObject

class PreferencesHolder {
    lateinit var preferences: SharedPreferences

    @Synchronized
    fun save(json: JsonObject) {
        val stats = LinkedHashSet(preferences.getStringSet("PREFERENCE_KEY_STATS", null) ?: emptySet())
        stats.add(json.toString())
        preferences.edit().putStringSet("PREFERENCE_KEY_STATS", stats).apply()
    }
}
