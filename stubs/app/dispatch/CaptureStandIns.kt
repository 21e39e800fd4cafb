/* Stand-ins for CameraX's option bundle (app.dispatch.CaptureBuilder = MutableOptionsBundle), its option priority (Requirement) and session config (SessionConfig), as app.dispatch3.Reaction uses them. */
package app.dispatch

enum class Requirement { REQUIRED }

class SessionConfig

class CaptureBuilder {
    @JvmField val options: MutableMap<String, Pair<Requirement, Any?>> = LinkedHashMap()

    fun set(option: NamedValue, priority: Requirement, value: Any?) {
        options[option.name] = priority to value
    }

    companion object {
        @JvmStatic
        fun create(): CaptureBuilder = CaptureBuilder()
    }
}
