/*
 * Where MessagingSdk.postOnThread runs SDK callbacks.
 */
package app.options

enum class ThreadOption {
    UI,
    IO,
    NONE
}
