/* The connection-required error (800101) and URL encoding of path parts. */
package app.util

import app.exception.ApiException
import java.net.URLEncoder

object ApiUtils {
    @JvmStatic
    fun connectionError(message: String): ApiException = ApiException(message, 800101)

    @JvmStatic
    fun urlEncode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")
}
