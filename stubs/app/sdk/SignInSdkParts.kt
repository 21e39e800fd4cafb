/*
 * Stand-ins for a sign-in SDK's reply callback (a JSON reply or an error with a code), its error,
 * and its client, which keeps the last reply it got as the cached response.
 */
package app.sdk

import org.json.JSONObject

class SdkError(@JvmField val code: Int, @JvmField val message: String?)

fun interface ResponseCallback {
    fun onResponse(json: JSONObject?, error: SdkError?)
}

class SdkClient private constructor() {
    @Volatile
    var lastResponse: JSONObject = JSONObject()

    fun cachedResponse(): JSONObject = lastResponse

    companion object {
        private val instance = SdkClient()

        @JvmStatic
        fun getInstance(): SdkClient = instance
    }
}
