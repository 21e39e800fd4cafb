/* Stand-in for AndroidX ads-adservices' MeasurementManagerFutures (measurement.api.AbstractMeasurementFutures): the future-returning calls. */
package measurement.api

import android.net.Uri
import futures.Describable

abstract class AbstractMeasurementFutures {
    abstract fun fetchMeasurementStatus(): Describable

    abstract fun registerTrigger(trigger: Uri): Describable
}
