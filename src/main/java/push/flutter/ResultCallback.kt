/*
 * Runs one of several single-argument callbacks picked by kind: no-op acknowledgements, logging of
 * failed results, building sort clauses and filters, recovering from corrupt stored data, and
 * simple tests on the argument.
 */
package push.flutter

import android.util.Log
import androidx.datastore.core.CorruptionException
import camera.ApiRegistrar
import camera.CompatResult
import app.message2.ThumbnailMessage
import kotlin.random.Random
import media.OrderBy
import sessionconfig.SessionConfigs

class ResultCallback(val kind: Int) : Function1<Any?, Any?> {
    /**
     * The registrar is not kept, so only kind matters.
     */
    constructor(registrar: ApiRegistrar, kind: Int) : this(kind)

    @Override
    override fun invoke(nou: Any?): Any? =
        when (kind) {
            0 -> Unit
            // Returns the same "?" whatever the string is.
            1 -> {
                val arg: String = nou as String
                "?"
            }
            // Kinds 2, 5, 6, 7 and 8 log a failed result under their own label and always return
            // null; a failure with no exception throws on the non-null assertion.
            2 -> {
                val result: CompatResult = nou as CompatResult
                if (result.isFailure) {
                    ApiRegistrar.logError("Analyzer.analyze", result.exception!!)
                }
                null
            }
            3 -> Unit
            4 -> Unit
            5 -> {
                val result: CompatResult = nou as CompatResult
                if (result.isFailure) {
                    ApiRegistrar.logError("DeviceOrientationManager.onDeviceOrientationChanged", result.exception!!)
                }
                null
            }
            6 -> {
                val result: CompatResult = nou as CompatResult
                if (result.isFailure) {
                    ApiRegistrar.logError("Observer.onChanged", result.exception!!)
                }
                null
            }
            7 -> {
                val result: CompatResult = nou as CompatResult
                if (result.isFailure) {
                    ApiRegistrar.logError("SystemServicesManager.onCameraError", result.exception!!)
                }
                null
            }
            8 -> {
                val result: CompatResult = nou as CompatResult
                if (result.isFailure) {
                    ApiRegistrar.logError("VideoRecordEventListener.onEvent", result.exception!!)
                }
                null
            }
            // Example: column "date" with isAsc false gives "date desc".
            9 -> {
                val order: OrderBy = nou as OrderBy
                val s = when {
                    order.isAsc -> "asc"
                    else -> "desc"
                }
                "${order.column} $s"
            }
            // Reads the same clause from a map but writes the direction in upper case; a missing
            // "column" or "isAsc" entry fails the cast and throws.
            10 -> {
                val r = nou as Map<*, *>
                val column: String = r["column"] as String
                val isAsc: Boolean = r["isAsc"] as Boolean
                "$column ${
                    when (isAsc) {
                        true -> "ASC"
                        false -> "DESC"
                    }
                }"
            }
            11 -> {
                val arg = nou as String
                "?"
            }
            12 -> {
                val arg: String = nou as String
                "?"
            }
            13 -> {
                val arg = nou as String
                "?"
            }
            // A null argument gives "media_type = null".
            14 -> "media_type = ${nou as Int?}"
            // Recovers from a corrupt session configs store by using the default configs instead
            // of failing.
            15 -> {
                val ex: CorruptionException = nou as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", ex)
                SessionConfigs.DEFAULT
            }
            16 -> Random.nextInt() + 65536
            17 -> nou == null
            // Passes the argument through only when it is a ThumbnailMessage, otherwise null.
            18 -> when (nou is ThumbnailMessage) {
                true -> nou
                else -> null
            }
            19 -> Unit
            20 -> null
            21 -> null
            22 -> null
            23 -> null
            else -> Unit
        }
}
