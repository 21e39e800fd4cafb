/*
 * Holds a value, a removed flag and an update time. The public constructor takes updatedAt before
 * removed, and toString labels the object DataHolder.
 */
package app.concurrent

data class TimestampedValue private constructor(val value: Any?, val removed : Boolean, val updatedAt: Long) {

    constructor(value: Any?, updatedAt: Long, removed: Boolean) : this(value, removed, updatedAt)

    override fun toString(): String {
        return "DataHolder(value=$value, removed=$removed, updatedAt=$updatedAt)"
    }
}
