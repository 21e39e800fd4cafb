/*
 * The connected session as the sync code reads it: when the login was acknowledged, and how many
 * message-sync workers may run (no limit comes from the server, so it is the cap ConnectionTask
 * applies).
 */
package app.sdk

class SessionInfo(@JvmField val connectedAt: Long) {
    val maxSyncThreads: Int = 4
}
