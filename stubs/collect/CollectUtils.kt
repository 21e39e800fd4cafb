/* Stand-in for Guava's package-private CollectPreconditions.checkNonnegative as the shrunk build names it (collect.CollectUtils). */
package collect

object CollectUtils {
    @JvmStatic
    fun checkNonNegative(value: Int, name: String): Int {
        require(value >= 0) { "$name cannot be negative but was: $value" }
        return value
    }
}
