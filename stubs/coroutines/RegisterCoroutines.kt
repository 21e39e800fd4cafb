/* Stand-ins for the ads-adservices suspend blocks (coroutines.RegisterTriggerCoroutine, RegisterSourceCoroutine) that register through MeasurementFutures' delegate. */
package coroutines

import android.net.Uri
import android.view.InputEvent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import measurement.api.MeasurementFutures

class RegisterTriggerCoroutine(val owner: MeasurementFutures, val trigger: Uri, completion: Continuation<*>?, kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = owner.delegate.registerTrigger(trigger)
}

class RegisterSourceCoroutine(val owner: MeasurementFutures, val source: Uri, val event: InputEvent?, completion: Continuation<*>?, kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = owner.delegate.registerSource(source, event)
}
