/* Stand-in for a library value holder that FlagUpdateTask's callback (kind 1) sets. */
package state

open class ValueHolder {
    private var held: Any? = null

    fun setValue(value: Any?) {
        held = value
    }

    fun getValue(): Any? = held
}
