/* The device's id (Settings.Secure.ANDROID_ID), the tracker's second id source; fails when there is none. */
package app.device

import android.content.Context
import android.provider.Settings
import java.util.concurrent.Callable

class DeviceIdCallable(private val context: Context) : Callable<String> {
    override fun call(): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        check(!id.isNullOrEmpty()) { "No device id." }
        return id
    }
}
