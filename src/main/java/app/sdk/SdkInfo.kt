/*
 * The SDK's version number (its major version, of sdkVersion 1.5.0), as the listener registration
 * reads it.
 */
package app.sdk

object SdkInfo {
    @JvmField
    val version: Int = 1
}
