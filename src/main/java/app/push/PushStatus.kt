/* The outcome of registering a push token. */
package app.push

enum class PushStatus {
    SUCCESS,
    PENDING,
    ERROR,
}
