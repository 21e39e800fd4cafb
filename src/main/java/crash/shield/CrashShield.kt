/*
 * Records objects that crashed so that isCrashed can answer for them later. When sdk reporting is
 * on, it also passes the throwable to the crash reporter.
 */
package crash.shield

import app.sdk.SdkContext
import reporting.CrashReporter
import com.bumptech.glide.c_2
import features.Feature
import java.util.Collections
import java.util.WeakHashMap

object CrashShield {

    /**
     * The set is backed by a WeakHashMap, so a recorded object drops out once nothing else
     * references it.
     */
    val crashedObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    var enabled: Boolean = false

    fun recordCrash(throwable: Throwable?, source: Any) {
        // While disabled, nothing is recorded, so isCrashed stays false for every object.
        if (!enabled) return

        crashedObjects.add(source)

        if (SdkContext.isReportingEnabled()) {
            CrashReporter.report(throwable)

            c_2.d(throwable, Feature.CrashShield).b()
        }
    }

    fun isCrashed(source: Any): Boolean {
        return crashedObjects.contains(source)
    }
}
