/*
 * Reads session settings once from the application manifest's metadata bundle and exposes each one
 * through the ChannelCache members, returning null for any key the manifest does not define.
 */
package app.session

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Session settings read from the metadata of the application manifest. A setting whose key is
 * missing from the metadata is reported as null.
 */
internal class ManifestSessionConfig(appContext: Context) : ChannelCache {

  /**
   * An app with no manifest metadata gets Bundle.EMPTY, so every setting below then reports null
   * and no null check on the bundle is needed.
   */
  private val metaData =
    appContext.packageManager
      .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
      .metaData ?: Bundle.EMPTY

  /**
   * containsKey is checked first because getBoolean returns false for a missing key, which would
   * be indistinguishable from an explicit false.
   */
  override fun isSessionsEnabled(): Boolean? =
    if (metaData.containsKey(FIREBASE_ENABLED_KEY)) {
      metaData.getBoolean(FIREBASE_ENABLED_KEY)
    } else {
      null
    }

  override val restartTimeout: Duration?
    get() =
      if (metaData.containsKey(FIREBASE_RESTART_TIMEOUT_KEY)) {
        // The stored integer is taken as whole seconds, so 1800 becomes a 30-minute Duration.
        metaData.getInt(FIREBASE_RESTART_TIMEOUT_KEY).seconds
      } else {
        null
      }

  override val samplingRate: Double?
    get() =
      if (metaData.containsKey(FIREBASE_SAMPLING_RATE_KEY)) {
        metaData.getDouble(FIREBASE_SAMPLING_RATE_KEY)
      } else {
        null
      }

  /**
   * Nothing to wait for, since the bundle is loaded in the constructor.
   */
  override suspend fun ensureReady() {
    // all configs are already ready, skip.
  }

  private companion object {
    const val FIREBASE_ENABLED_KEY = "firebase_sessions_enabled"
    const val FIREBASE_RESTART_TIMEOUT_KEY = "firebase_sessions_sessions_restart_timeout"
    const val FIREBASE_SAMPLING_RATE_KEY = "firebase_sessions_sampling_rate"
  }
}
