/* Stand-in for CameraX's state names in error messages (the enum's name, or the value as text). */
package app.messages

object ErrorMessages {
    @JvmStatic
    fun describeState(state: Any?): String = (state as? Enum<*>)?.name ?: state.toString()
}
