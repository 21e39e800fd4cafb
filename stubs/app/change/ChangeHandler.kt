/* Stand-in for a library change handler (TaskRunnable kinds 4/5): active flag and a delegate that processes a request. */
package app.change

import app.auth.util.AuthRequest

class ChangeHandler(@JvmField val delegate: Delegate) {
    @Volatile
    var isActive: Boolean = false

    fun interface Delegate {
        fun process(request: AuthRequest?)
    }
}
