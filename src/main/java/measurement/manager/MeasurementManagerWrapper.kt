/*
 * Chooses by variant how to obtain the MeasurementManager: 1 uses getSystemService and any other
 * value uses MeasurementManager.get. The result is handed to PeriodicTask.
 */
package measurement.manager

import android.adservices.measurement.MeasurementManager
import android.content.Context

class MeasurementManagerWrapper(context: Context, variant: Int) : PeriodicTask(
    when (variant) {
        1 -> context.getSystemService(MeasurementManager::class.java)
        else -> MeasurementManager.get(context)
    }
)
