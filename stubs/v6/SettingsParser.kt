/* Stand-in for Crashlytics' SettingsJsonTransform and Settings: parses the settings JSON into client settings. */
package v6

import app.audio.AudioFlags
import org.json.JSONObject

interface SettingsParser<C> {
    fun parseSettings(client: C?, json: JSONObject?): ClientSettings?
}

class ClientSettings(
    val expiresAtMillis: Long,
    val sessionData: E7.ExceptionLimit,
    val featureFlags: AudioFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int,
)
