/* Stand-in for the ads-adservices suspend block (status.StatusFetchCoroutine) that reads the measurement API status through MeasurementFutures' delegate. */
package status

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import measurement.api.MeasurementFutures

class StatusFetchCoroutine(val owner: MeasurementFutures, completion: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = owner.delegate.getMeasurementApiStatus()
}
