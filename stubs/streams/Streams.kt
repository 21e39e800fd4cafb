/* Stand-ins for kotlinx coroutines' ProducerCoroutine role (streams.StreamProducer: complete) and its callback type (streams.StreamCallback). */
package streams

open class StreamProducer {
    @JvmField
    var completed = false

    fun complete(value: Any?) {
        completed = true
    }
}

interface StreamCallback
