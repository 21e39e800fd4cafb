/* Stand-in for an obfuscated hashing helper of a library: j(values) hashes its arguments together. */
package q6

object u0_2 {
    @JvmStatic
    fun j(vararg values: Any?): Int = java.util.Arrays.hashCode(values)
}
