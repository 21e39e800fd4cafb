/*
 * Stand-in for the Facebook SDK's UserSettingsManager (W3.P_2: a.e() initializes, g.a() reads the
 * codeless setup setting), FacebookSdk.getExecutor (W3.w_2.c) and its domain (W3.w_2.q).
 */
package W3

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object P_2 {
    @JvmField val a = this
    @JvmField val g = Setting()

    @Volatile
    private var initialized = false

    fun e() {
        initialized = true
    }

    class Setting {
        @Volatile
        @JvmField var value = false

        fun a(): Boolean = value
    }
}

object w_2 {
    private val executor = Executors.newCachedThreadPool()

    /** The Facebook domain. */
    @JvmField
    var q = "facebook.com"

    @JvmStatic
    fun c(): Executor = executor
}
