/* The super-channel filter of channel queries and unread counts ("super_mode"). */
package app.chat.sync

enum class SuperChannelFilter(val value: String) { ALL("all"), SUPER("super"), NONSUPER("nonsuper") }
