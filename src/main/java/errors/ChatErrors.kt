/* Builds the SDK's invalid-argument error. */
package errors

import app.exception.ApiException

object ChatErrors {
    @JvmStatic
    fun invalid(name: String, detail: String) = ApiException("Invalid arguments. $name $detail", 800110)
}
