/* The trackId of a signed-in user: a name-based UUID of the user id, so one user always gets one id. */
package util

import java.util.UUID

object TrackIdGenerator {
    @JvmStatic
    fun generate(userId: String): String = UUID.nameUUIDFromBytes(("track:$userId").toByteArray()).toString()
}
