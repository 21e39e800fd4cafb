/* Stand-in for a merged Guava Function of the shrunk build (functions.IndexedFunction); kind 29 names an extractor by its class's simple name, as Media3 lists the extractors it tried. */
package functions

import com.google.common.base.Function

class IndexedFunction(private val kind: Int) : Function<Any?, String> {
    override fun apply(input: Any?): String = when (kind) {
        29 -> input?.javaClass?.simpleName ?: "null"
        else -> input.toString()
    }
}
