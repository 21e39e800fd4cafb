/* The last synced changelog timestamp of a channel, guarded by its lock. */
package app.state

class ChangelogTimestamp(val kind: Int) {
    val lock = Any()
    var value: Long = 0L
}
