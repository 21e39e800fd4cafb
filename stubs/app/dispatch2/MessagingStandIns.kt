/*
 * Stand-ins for Firebase Messaging's wakeful-intent bookkeeping (WakefulIntents: the wake lock held
 * for an intent is let go once its work completes) and a pending service binding (PendingBinding:
 * the task source its bind request settles).
 */
package app.dispatch2

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.Collections

object WakefulIntents {
    @JvmField
    val held: MutableSet<Intent> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    fun complete(intent: Intent) {
        held.remove(intent)
    }
}

class PendingBinding(@JvmField val intent: Intent?) {
    @JvmField
    val taskSource = TaskCompletionSource<Any?>()
}
