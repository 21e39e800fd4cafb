package app.connection

/** State of the socket connection to the chat server. */
enum class ConnectionState {
    CONNECTING,
    OPEN,
    CLOSED
}
