/* Folds a boolean into a running hash: (flag's hash + acc) * 31. */
package hashing

object HashCodes {
    @JvmStatic
    fun combine(acc: Int, flag: Boolean): Int = (flag.hashCode() + acc) * 31
}
