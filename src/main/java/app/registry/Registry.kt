/* Keeps a user (a message's sender, a channel member) up to date: its nickname and profile come from the cached user of the same id. */
package app.registry

import app.cache.UserCache
import app.user.ChatUser

object Registry {
    @JvmStatic
    fun register(sender: ChatUser) {
        val cached = UserCache.users[sender.userId] ?: return
        if (cached !== sender) {
            sender.nickname = cached.nickname
            sender.profileUrl = cached.profileUrl
        }
    }
}
