/*
 * Carries the context and app ID needed for initialization, with caching and the log level fixed
 * at their defaults. Equality, hashing and toString all use these four fields.
 */
package app.message3

import android.content.Context
import app.connection.LogLevel
import hashing.HashCodes

/**
 * Initialization parameters.
 */
class InitParams(
  val context: Context,
  /** The ID of the application. */
  val appId: String
) {
  /** Whether caching is used. (Default: `true`) */
  val useCaching: Boolean = true

  /**
   * Logging level. (Default [LogLevel.WARN])
   */
  val logLevel: LogLevel = LogLevel.WARN

  override fun equals(other: Any?): Boolean {
    if (this !== other) {
      if (other is InitParams) {
        if (appId == other.appId && context == other.context && useCaching == other.useCaching &&
          logLevel == other.logLevel
        ) {
          return true
        }
      }
      return false
    }
    return true
  }

  /**
   * The chain starts with appId's hash times 31 plus the context's hash. useCaching and then false
   * are folded in through HashCodes.combine, each after a multiply by 31, and logLevel's hash is
   * added last.
   */
  override fun hashCode(): Int {
    val result = appId.hashCode() * 31
    // appVersion is always null and isForeground always false.
    val mixed = HashCodes.combine(HashCodes.combine((context.hashCode() + result) * 31, useCaching) * 31, false)
    return logLevel.hashCode() + mixed
  }

  override fun toString(): String {
    return "InitParams(appId=" + appId + ", context=" + context + ", useCaching=" + useCaching +
      ", appVersion=null, isForeground=false, logLevel=" + logLevel + ")"
  }
}
