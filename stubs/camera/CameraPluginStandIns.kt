/*
 * Stand-ins for camera_android_camerax's Pigeon glue that ResultCallback uses: the API registrar
 * (logError logs a failed reply) and the result of a Dart reply (CompatResult: failed or not, and
 * the exception).
 */
package camera

import android.util.Log

class ApiRegistrar {
    companion object {
        @JvmStatic
        fun logError(label: String, exception: Throwable) {
            Log.e("PigeonApiRegistrar", "$label failed", exception)
        }
    }
}

class CompatResult(@JvmField val value: Any?, @JvmField val exception: Throwable?) {
    val isFailure: Boolean get() = exception != null
}
