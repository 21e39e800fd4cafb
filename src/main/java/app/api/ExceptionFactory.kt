/* Builds the SDK's client-side errors by kind; 3 is an invalid argument (800110). */
package app.api

import app.exception.ApiException

object ExceptionFactory {
    @JvmStatic
    fun create(kind: Int, detail: String?): ApiException = when (kind) {
        3 -> ApiException("Invalid arguments." + (detail?.let { " $it" } ?: ""), 800110)
        else -> ApiException(detail ?: "Unknown error.", 800000)
    }
}
