/* Stand-in for a library entry handler (TaskRunnable kind 3). */
package app.entry

import app.lifecycle.Cell

fun interface EntryHandler {
    fun handleEntry(cell: Cell?, entry: Map.Entry<*, *>?)
}
