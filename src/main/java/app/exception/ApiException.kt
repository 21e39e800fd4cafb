/*
 * An SDK error with its numeric code (800xxx for client-side failures, the server's code for
 * server errors). The same type is named from several packages (app.api, app.net, app.error,
 * app.errors, app.connection, exception.ChatException).
 */
package app.exception

open class ApiException : Exception {
    @JvmField
    val code: Int

    constructor(message: String?, code: Int = 0) : super(message) {
        this.code = code
    }

    constructor(cause: Throwable?, code: Int = 0) : super(cause?.message, cause) {
        this.code = if (cause is ApiException && code == 0) cause.code else code
    }

    constructor(code: Int, cause: Throwable?, message: String?) : super(message, cause) {
        this.code = code
    }

    override fun toString(): String = "ApiException(code=$code, message=$message)"
}
