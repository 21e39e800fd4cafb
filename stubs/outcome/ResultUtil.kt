/* Stand-in for kotlin's Result.exceptionOrNull as the shrunk build calls it on a boxed Result. */
package outcome

object ResultUtil {
    @JvmStatic
    fun exceptionOf(result: Any?): Throwable? = (result as? Result<*>)?.exceptionOrNull()
}
