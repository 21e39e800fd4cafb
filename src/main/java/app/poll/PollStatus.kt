/*
 * Whether a poll still takes votes; value is the server's name for it.
 */
package app.poll

enum class PollStatus(val value: String) {
    OPEN("open"),
    CLOSED("closed")
}
