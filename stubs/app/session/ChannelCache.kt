/*
 * Stand-in for Firebase Sessions' SettingsProvider (a source of session settings), under the name
 * the code gives it: each setting is null when this source does not define it.
 */
package app.session

import kotlin.time.Duration

internal interface ChannelCache {
    fun isSessionsEnabled(): Boolean?

    val restartTimeout: Duration?

    val samplingRate: Double?

    suspend fun ensureReady()
}
