/* The send state of a message, by its request_state text. */
package app.message2

enum class SendingStatus(val value: String) {
    NONE("none"),
    PENDING("pending"),
    FAILED("failed"),
    SUCCEEDED("succeeded"),
    CANCELED("canceled"),
}

typealias SendState = SendingStatus
