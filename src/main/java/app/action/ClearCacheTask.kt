/*
 * clearCachedData's two outcomes. Kind 24 (on its own thread) drops and deletes the cache database
 * and then tells the handler, if any, of success on the SDK's thread; kind 25 hands the handler the
 * refusal through the dispatcher in first.
 */
package app.action

import android.content.Context
import app.handler.CompletionHandler
import app.sdk.MessagingSdk
import app.task2.TaskDispatcher
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase

class ClearCacheTask(@JvmField val kind: Int, val first: Any?, val handler: CompletionHandler?) : Runnable {
    override fun run() {
        if (kind == 25) {
            (first as TaskDispatcher).reportClearCacheError(handler)
            return
        }
        GIMDatabase.instance = null
        (first as Context?)?.deleteDatabase("gim_master.db")
        handler?.let { MessagingSdk.postOnThread(Runnable { it.onResult(null) }) }
    }
}
