/* Stand-in for a library state snapshot that FlagUpdateTask's callback constructor takes and ignores. */
package state

open class StateSnapshot
