/*
 * Stand-in for the Facebook SDK's CrashShieldHandler under its shrunk name q4.a_2: a = handleThrowable
 * (marks the object as crashing), b = isObjectCrashing.
 */
package q4

import java.util.Collections
import java.util.WeakHashMap

object a_2 {
    private val crashing = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun a(error: Throwable, o: Any) {
        crashing.add(o)
    }

    @JvmStatic
    fun b(o: Any): Boolean = o in crashing
}
