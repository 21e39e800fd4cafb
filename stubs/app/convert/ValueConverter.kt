/* Stand-in for a value converter (a Function from a value to its converted form). */
package app.convert

fun interface ValueConverter {
    fun convert(o: Any?): Any?
}
