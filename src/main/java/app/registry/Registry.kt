/* Keeps a message's sender up to date: its nickname and profile come from the cached user of the same id. */
package app.registry

import app.cache.UserCache
import app.user.Schema

object Registry {
    @JvmStatic
    fun register(sender: Schema) {
        val cached = UserCache.users[sender.userId] ?: return
        if (cached !== sender) {
            sender.nickname = cached.nickname
            sender.profileUrl = cached.profileUrl
        }
    }
}
