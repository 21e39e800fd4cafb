/* Callbacks handed to a channel task along with its result handler (kind 24 for channel creation). */
package app.chat.sync

class SessionUtils(@JvmField val kind: Int)
