/* Stand-in for AndroidX ads-adservices' MeasurementManagerImplCommon (measurement.manager.PeriodicTask): the suspend calls over the platform MeasurementManager. */
package measurement.manager

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.os.OutcomeReceiver
import android.view.InputEvent
import auth.AuthConverters
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

open class PeriodicTask(val manager: MeasurementManager?) : AuthConverters() {
    private suspend fun <T> call(start: (OutcomeReceiver<T, Exception>) -> Unit): T = suspendCancellableCoroutine { c ->
        start(object : OutcomeReceiver<T, Exception> {
            override fun onResult(result: T) = c.resume(result)

            override fun onError(error: Exception) = c.resumeWithException(error)
        })
    }

    /**
     * The manager is nullable here, so any call with a null manager fails with a
     * NullPointerException; the AndroidX class takes a non-null MeasurementManager.
     */
    override suspend fun getMeasurementApiStatus(): Int = call<Int> { manager!!.getMeasurementApiStatus(Runnable::run, it) }

    override suspend fun registerTrigger(trigger: Uri) {
        call<Any> { manager!!.registerTrigger(trigger, Runnable::run, it) }
    }

    override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
        call<Any> { manager!!.registerSource(attributionSource, inputEvent, Runnable::run, it) }
    }
}
