/*
 * Exposes one shared lambda that reads a ChatUser's key.
 */
package app.cache

import app.user.ChatUser

object ItemValueMapper {
    val instance: (ChatUser) -> Any? = { it.userId }
}
