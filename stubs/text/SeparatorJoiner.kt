/* Stand-in for Guava's Joiner.on(separator) as the shrunk build makes it (text.SeparatorJoiner): the parts' strings joined by the separator. */
package text

import com.google.common.base.Joiner

class SeparatorJoiner(private val separator: String) {
    fun join(parts: Iterable<*>): String = Joiner.on(separator).join(parts)
}
