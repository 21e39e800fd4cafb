/* Stand-in for a shrunk map helper (app.errors.ErrorMessages.putSize): puts a width and a height under their keys. */
package app.errors

object ErrorMessages {
    @JvmStatic
    fun putSize(width: Int, map: MutableMap<String, Any?>, widthKey: String, height: Int, heightKey: String) {
        map[widthKey] = width
        map[heightKey] = height
    }
}
