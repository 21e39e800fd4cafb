/* Stand-in for AndroidX ads-adservices' MeasurementManagerFutures (measurement.api.AbstractMeasurementFutures): the future-returning calls. */
package measurement.api

import android.net.Uri
import com.google.common.util.concurrent.ListenableFuture

abstract class AbstractMeasurementFutures {
    abstract fun fetchMeasurementStatus(): ListenableFuture<Any?>

    abstract fun registerTrigger(trigger: Uri): ListenableFuture<Any?>
}
