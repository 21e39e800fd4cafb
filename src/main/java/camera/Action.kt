package camera

import app.logging.GimLogger

/**
 * A notice posted to run later, chosen by [kind] with its [target]: 19 = the server revoked the
 * session (no target). Other kinds belong to their posters.
 */
class Action(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    constructor(kind: Int) : this(null, kind)

    override fun run() {
        when (kind) {
            19 -> GimLogger.info("The session has been revoked; the user is logged out.")
        }
    }
}
