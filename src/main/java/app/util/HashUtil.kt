/* Hash codes combined from several values. */
package app.util

import java.util.Objects

object HashUtil {
    @JvmStatic
    fun hash(vararg values: Any?): Int = Objects.hash(*values)
}
