/* Stand-in for a CameraX callback type merged into app.dispatch3.Reaction (app.auth.util.LookupResultType): the session-config factory it answers. */
package app.auth.util

import app.dispatch.SessionConfig

interface LookupResultType {
    fun createSession(): SessionConfig
}
