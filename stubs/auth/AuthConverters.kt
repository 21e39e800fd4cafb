/* Stand-in for AndroidX ads-adservices' MeasurementManager (auth.AuthConverters): the suspend measurement calls that MeasurementFutures' blocks make. */
package auth

import android.net.Uri
import android.view.InputEvent

abstract class AuthConverters {
    abstract suspend fun getMeasurementApiStatus(): Int

    abstract suspend fun registerTrigger(trigger: Uri)

    abstract suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?)
}
