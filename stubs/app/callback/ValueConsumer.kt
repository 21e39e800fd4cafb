/* Stand-in for Media3's Consumer (androidx.media3.common.util.Consumer): takes one value. */
package app.callback

fun interface ValueConsumer {
    fun accept(o: Any?)
}
