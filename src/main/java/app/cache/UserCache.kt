/*
 * The user store: the members of cached group channels in memory (keyed by user id) and in the
 * user table.
 */
package app.cache

import app.sdk.MessagingSdk
import app.user.ChatUser
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import store.BaseStore
import java.util.concurrent.ConcurrentHashMap

class UserCache(kind: Int) : BaseStore(kind) {
    override fun database(): Any? = GIMDatabase.getInstance(MessagingSdk.getInstance().config.context).userDao()

    /**
     * Called before n users are added; no size limit of the user cache is known, so nothing is
     * trimmed.
     */
    fun ensureCapacity(n: Int) {
    }

    /** Fills users from the user table. */
    fun loadAllUsers() {
        runDb(DataLoader.USERS, null)
    }

    companion object {
        @JvmField
        val instance = UserCache(5)

        @JvmField
        val users = ConcurrentHashMap<String, ChatUser>()
    }
}
