/* Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter.Completer (completion.ResultCompleter: set, fail = setException). */
package completion

class ResultCompleter {
    @JvmField var value: Any? = null
    @JvmField var failure: Throwable? = null

    fun set(value: Any?) { this.value = value }
    fun fail(t: Throwable) { failure = t }
}
