/* Stand-ins for CameraX's capture session state (app.camerasession.CaptureSessionState) and its state names and codes (ChannelNames), as app.dispatch3.Reaction's open-failure branch uses them. */
package app.camerasession

enum class SessionStage { UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED }

fun interface SessionHandle {
    fun close()
}

class CaptureSessionState(@JvmField val session: SessionHandle) {
    @JvmField val lock = Any()
    @JvmField var state: SessionStage = SessionStage.OPENING

    fun release() {
        state = SessionStage.RELEASED
    }
}

object ChannelNames {
    @JvmStatic
    fun getCode(state: SessionStage): Int = state.ordinal + 1

    @JvmStatic
    fun toName(state: SessionStage): String = state.name
}
