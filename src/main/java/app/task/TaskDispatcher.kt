/*
 * Posted by MessageCache with the results of a message upsert (kind 9). The app registers no
 * listener for them, so running it hands them nowhere.
 */
package app.task

import app.cache.MessageUpsertResult

class TaskDispatcher(val results: List<MessageUpsertResult>, @JvmField val kind: Int) : Runnable {
    override fun run() {
    }
}
