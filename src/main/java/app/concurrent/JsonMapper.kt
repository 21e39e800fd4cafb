/* The SDK's shared Gson, for the send params stored inside messages. */
package app.concurrent

import com.google.gson.Gson

object JsonMapper {
    @JvmField
    val gson: Gson = Gson()
}
