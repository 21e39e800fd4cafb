/*
 * Builds authenticated JSON API requests, runs them on the calling thread, and turns each response
 * into a parsed JSON value or an ApiException. createRequestBuilder checks the access token and
 * connection state, then attaches the common headers and the base URL. get passes the built
 * request to execute, which runs the call, records stats under the last path given to
 * createRequestBuilder, and hands the response to parseResponse. An error object in the body goes
 * to handleApiError, which may refresh the session and call execute again, or disconnect and
 * throw. The canceled flag, currentCall, requestStartTime and requestPath are mutable state shared
 * by all of these calls.
 */
package chat.sdk

import app.auth.util.StringHelper
import app.logging.GimLogger
import app.exception.ApiException
import app.sdk.MessagingSdk
import app.ping.PluginHelpers
import app.dispatch2.LogoutTask
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import camera.Action
import app.connection.ConnectionState
import app.session.ConnectionManager
import app.sdk.SessionHandler
import stats.events.ApiResultStat
import app.tracking.EventTracker
import android.net.TrafficStats
import android.text.TextUtils
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * When loggingEnabled is false, handleApiError rethrows every API error, so no session refresh,
 * retry or logout ever happens.
 */
class ApiClient(val client: OkHttpClient, val loggingEnabled: Boolean) {

    /**
     * execute consumes this flag: a true value fails the next execute with code 800240 and resets
     * the flag to false. While a call is running, a true value also turns an IOException into that
     * same code.
     */
    val canceled = AtomicBoolean(false)

    /**
     * execute sets this just before the call runs, and its finally block clears it on every exit.
     */
    val currentCall: AtomicReference<RealCall?> = AtomicReference()

    /**
     * This is taken just before the call runs, not when the request is built. handleApiError
     * passes it to SessionHandler.handle on session expiry.
     */
    var requestStartTime: Long = 0

    /**
     * createRequestBuilder writes this and execute reads it, so stats go under the path of the
     * most recently built request. No stat is recorded while it is null.
     */
    var requestPath: String? = null

    /**
     * Create a Request.Builder object with common parameters like:
     * 1. Session-Key
     * 2. OS
     * 3. App version
     *
     * @param  path       API call path
     * @return A Request.Builder object with common header parameters.
     */
    fun createRequestBuilder(path: String): Request.Builder {
        requestPath = path
        val config = MessagingSdk.getInstance().config
        val accessToken = GimChatClient.getInstance().getAccessToken()
        val connectionManager = ConnectionManager.connectionManager
        val state = connectionManager.connectionState()

        // With no access token, an explicit user disconnect or a CLOSED state fails at once, and
        // CONNECTING blocks in awaitConnection. Any other state goes on building with the empty
        // token. The token is read before any wait, so the Session-Key value is the one read
        // above.
        if (TextUtils.isEmpty(accessToken)) {
            GimLogger.info("SessionKey is empty.")
            if (connectionManager.userDisconnected.get()) {
                throw PluginHelpers.createError("Connection must be made.")
            } else {
                GimLogger.info("current connection state: $state")
                when (state) {
                    ConnectionState.CLOSED -> throw PluginHelpers.createError("Connection must be made.")
                    ConnectionState.CONNECTING -> connectionManager.awaitConnection()
                    else -> {}
                }
            }
        } else {
            // With a token, a CLOSED connection triggers reconnect(false) only when autoReconnect
            // is on. The request is built afterwards whatever the state is.
            if (state == ConnectionState.CLOSED && config.autoSync) {
                connectionManager.reconnect(false)
            }
        }

        val builder = Request.Builder().apply {
            header("Accept", "application/json")

            val sdkVersion = config.sdkVersion
            header("User-Agent", "Jand/$sdkVersion")
            // Example: sdkVersion 4.0.0 and one agent tag with prefix x at version 1.2 give
            // Android/c4.0.0/x1.2. Tags are appended in the iteration order of agentVersions.
            val userAgent = StringBuilder("Android/")
            userAgent.append("c${sdkVersion}")
            config.agentVersions.forEach { (tag, version) ->
                userAgent.append("/")
                userAgent.append(tag.prefix)
                userAgent.append(version)
            }
            header("GIM-User-Agent", userAgent.toString())
            // Example: osVersion 13, sdkVersion 4.0.0 and appId abc give Android,13,4.0.0,abc.
            val gim = StringBuilder("Android,")
            gim.apply {
                append(config.deviceId).append(",")
                append(sdkVersion).append(",")

                append(config.appId)
                if (!TextUtils.isEmpty(null)) {
                    append(",").append(null as String?)
                }
            }
            header("GIM", gim.toString())
            header("Connection", "keep-alive")
            header("Request-Sent-Timestamp", System.currentTimeMillis().toString())
            header("Session-Key", accessToken ?: "")

            val url = StringBuilder()
            val appId = MessagingSdk.getInstance().config.appId

            // The appId is read again here, so an empty value aborts the build even after the
            // connection checks above have waited or reconnected.
            if (appId.isEmpty()) {
                throw ApiException("Application ID is not set. Initialize GIMChat class.", 800100)
            }

            // A configured API URL takes precedence over the default host derived from the app id
            val apiUrl = ConnectionManager.apiHost
                ?: StringHelper.concat("https://", appId, ".api.example")

            // The path is appended to the base URL with no separator, so it must carry its own
            // leading slash and any query string.
            url(
                url.append(
                        apiUrl
                    )
                    .append(path)
                    .toString()
            )
        }

        return builder
    }

    /**
     * Get end point
     *
     * @param    path     API call path.
     *
     * @return [JsonElement].
     * @throws ApiException if API return error code or connection error.
     */
    fun get(path: String): JsonElement {
        GimLogger.debugException(null, null, "path: $path")
        // This can throw before any network work when the token or connection checks fail or the
        // appId is empty.
        val request = createRequestBuilder(path)
        request.method("GET", null)
        return execute(request.build())
    }

    /**
     * Handle API result.
     *
     * @param    originalRequest     [Request] for recall when need it.
     * @param    response    the API response.
     *
     * @return the parsed JSON of the response body.
     * @throws ApiException if API return error code or connection error.
     */
    fun parseResponse(originalRequest: Request, response: Response): JsonElement {
        val code = response.code
        val handshake = response.handshake
        val url: HttpUrl = response.request.url

        // A 500 status throws at once with response.c as the message, before the body is read or
        // the TLS value is logged.
        if (code == 500) {
            response.close()
            throw ApiException(response.message, 500901)
        }

        var tlsVersion = ""

        // tlsVersion stays empty when there is no handshake. Otherwise it is the handshake value
        // wrapped in parentheses, used only for logging.
        if (handshake != null) {
            tlsVersion = StringHelper.wrap(StringBuilder("("), handshake.tlsVersion.javaName,")")
        }

        // This is returned unchanged when response.x is null.
        var responseBodyStr: JsonElement = JsonNull.INSTANCE

        response.body?.run {
            val stream = byteStream()

            try {
                val jsonReader = com.google.gson.stream.JsonReader(InputStreamReader(stream))
                jsonReader.isLenient = true
                val json = com.google.gson.JsonParser.parseReader(jsonReader)
                GimLogger.verbose("API response tlsVersion = %s, [%s], body: %s", tlsVersion, url, json)
                // A null parse result throws here. The ApiException catch below rethrows it as is,
                // so the generic Exception catch never rewraps it.
                responseBodyStr = json ?: throw ApiException("Invalid response", 800130)

                // The body is checked for an error only when response.isSuccessful is false. It must be a
                // JsonObject with an error key holding a JsonPrimitive that reads as true; otherwise the
                // parsed body is returned. handleApiError runs inside this try, so an ApiException
                // from it passes through unchanged, while any other exception from a retry is
                // wrapped with code 800130. The stream is closed only after that retry finishes.
                if (!response.isSuccessful) {
                    if (responseBodyStr is JsonObject && responseBodyStr.asJsonObject.has("error")) {
                        if (responseBodyStr.asJsonObject.get("error") is JsonPrimitive &&
                            responseBodyStr.asJsonObject.get("error").asBoolean) {
                            return handleApiError(
                                    toApiException(responseBodyStr),
                                    originalRequest
                                )
                        }
                    }
                }
            } catch (jse: JsonSyntaxException) {
                GimLogger.verbose("API response tlsVersion = %s, [%s], body: %s", tlsVersion, url, "Invalid json.")
                throw ApiException(jse, 800130)
            } catch (ae: ApiException) {
                throw ae
            } catch (e: Exception) {
                e.printStackTrace()
                throw ApiException(e, 800130)
            } finally {
                // A failure to close is only logged, so it never replaces the returned value or
                // the exception in flight.
                try {
                    stream.close()
                } catch (ioe: IOException) {
                    GimLogger.warnException(null, null, "Failed to close response body.")
                }
            }
        } ?: GimLogger.verbose("API response tlsVersion = %s, [%s], body: %s", tlsVersion, url, "null")
        return responseBodyStr
    }

    /**
     * Handle an API error: on session expiration the session is refreshed and the request is sent again,
     * on session revocation the user is logged out; otherwise the [ApiException] is thrown.
     */
    fun handleApiError(apiException: ApiException, originalRequest: Request): JsonElement {
        // When this is false, every error is rethrown untouched.
        if (!loggingEnabled) throw apiException

        GimLogger.debugException(null, null, "apiException : $apiException")

        // Codes 400302 and 400309 are treated as session expiry. SessionHandler.handle gets the
        // start time of the failed attempt. The original request is then sent again through
        // execute with the current access token, and a repeated expiry on the retry is handled the
        // same way.
        when (apiException.code) {
            400302,
            400309 -> {
                GimLogger.debug("session expiration error: %s", apiException.code)
                SessionHandler.handle(apiException, requestStartTime)
                GimLogger.info("refresh handled")
                val requestBuilder = originalRequest.newBuilder()
                // Session-Key takes the token as it stands after the refresh, not the one the
                // failed request carried.
                requestBuilder.header("Session-Key",
                    GimChatClient.getInstance().getAccessToken() ?: "")
                return execute(requestBuilder.build())
            }
            // On 400310 the connection is disconnected with a LogoutTask, and the caller always
            // gets an ApiException with code 400310, never a retry.
            400310 -> {
                GimLogger.debug("session revoked: %s", apiException.code)
                GimLogger.debug("revokeSessionFromUser")
                val connectionManager = ConnectionManager.connectionManager
                val logoutAction = Action(19)
                GimLogger.debugException(null, null, "logout: true")
                // This is read before disconnect is called, so LogoutTask gets the value from
                // before the disconnect.
                val wasReconnecting = connectionManager.reconnecting.get()
                GimLogger.info("wasReconnecting: $wasReconnecting, connectionState: ${connectionManager.connectionState()}")
                connectionManager.disconnect(true, LogoutTask(connectionManager, logoutAction, wasReconnecting))
                throw ApiException("Session has been revoked.", 400310)
            }
            else -> throw apiException
        }
    }

    fun execute(request: Request): JsonElement {
        var response: Response? = null
        val url = request.url
        val method = request.method

        // currentRequest is the same AtomicReference as currentCall, so the finally block clears
        // the in-flight call on every exit.
        val currentRequest = currentCall
        val startTime = System.currentTimeMillis()
        try {
            // getAndSet both tests and clears the flag, so one set flag rejects exactly one
            // execute call.
            if (canceled.getAndSet(false)) {
                GimLogger.debugException(null, null, "The request already canceled")
                throw ApiException("Canceled", 800240)
            }

            with(RealCall(client, request, false)) {
                currentCall.set(this)
                requestStartTime = System.currentTimeMillis()
                TrafficStats.setThreadStatsTag(24)
                response = this.execute()
                // The duration is response.C minus response.B, not measured from startTime. This
                // success stat is recorded before parseResponse runs; if parsing or error handling
                // then throws, a catch below records a second, failed stat for the same call.
                val duration = response!!.receivedResponseAtMillis - response!!.sentRequestAtMillis
                val upperCase = method.uppercase(Locale.ROOT)
                requestPath?.let {
                    EventTracker.buffer?.append(ApiResultStat(it, upperCase, true, duration,
                        null, null))
                }
                return parseResponse(request, response!!)
            }
        } catch (ioe: IOException) {
            GimLogger.warnException(ioe, null, null)

            // Here the flag is only read, not reset, so a cancel seen here also fails the next
            // execute at the check above.
            val code = if (canceled.get()) {
                800240
            } else {
                800120
            }

            val endTime = System.currentTimeMillis()
            val duration = endTime - startTime
            val errorMessage = StringBuilder("Request($method $url) failed. ")

            // The message lists every condition that holds when the failure happens. For example,
            // only the network being down gives "Request(GET <url>) failed. Network offline."
            if (!canceled.get()) {
                if (MessagingSdk.getInstance().config.sessionState == null) {
                    errorMessage.append("User disconnected (logged out).")
                }
                if (!MessagingSdk.getInstance().networkReceiver.isOnline) {
                    errorMessage.append("Network offline.")
                }
                val connectionManager = ConnectionManager.connectionManager
                if (!connectionManager.isConnected()) {
                    errorMessage.append("Connection closed. Current state: ")
                        .append(connectionManager.connectionState())
                        .append(".")
                }
            } else {
                errorMessage.append("Request canceled.")
            }

            val upperCase = method.uppercase(Locale.ROOT)
            // The stat message adds the IOException's text, while the thrown ApiException carries
            // the built message and the cause.
            val errorMsg = errorMessage.toString() + ", " + ioe.message
            requestPath?.let { EventTracker.buffer?.append(ApiResultStat(it, upperCase, false, duration,
                code, errorMsg)) }
            throw ApiException(code, ioe, errorMessage.toString())
        } catch (e: Exception) {
            val endTime = System.currentTimeMillis()
            val duration = endTime - startTime

            var ae: ApiException? = null
            val errorMessage = StringBuilder("Request($method $url) failed. ")

            // An ApiException that reaches here, from the cancel check, parseResponse or
            // handleApiError, keeps its own code and is rethrown as is. Any other exception is
            // wrapped with code 800220.
            val code = if (e is ApiException) {
                ae = e
                ae.code
            } else {
                800220
            }

            val upperCase = method.uppercase(Locale.ROOT)
            val errorMsg = errorMessage.toString() + ", " + e.message
            requestPath?.let { EventTracker.buffer?.append(ApiResultStat(it, upperCase, false, duration,
                code, errorMsg)) }
            ae?.run { throw ae }
            throw ApiException(800220, e, errorMessage.toString())
        } finally {
            currentRequest.set(null)
        }
    }

    companion object {
        /**
         * Create API error message to [ApiException]
         */
        fun toApiException(jsonElement: JsonElement): ApiException {
            // A missing field, or one that is not a JsonPrimitive, falls back to an empty message or code 0.
            // For example, a JsonPrimitive message with a code holding an object gives ApiException(message,
            // 0).
            val message = if (jsonElement.asJsonObject.has("message")) {
                if (jsonElement.asJsonObject.get("message") is JsonPrimitive) {
                    jsonElement.asJsonObject.get("message").asString
                } else {
                    ""
                }
            } else {
                ""
            }
            val code = if (jsonElement.asJsonObject.has("code")) {
                if (jsonElement.asJsonObject.get("code") is JsonPrimitive) {
                    jsonElement.asJsonObject.get("code").asInt
                } else {
                    0
                }
            } else {
                0
            }
            return ApiException(message, code)
        }

        /**
         * Convert [RequestBody] object to string
         */
        fun bodyToString(body: RequestBody): String? {
            // On IOException the exception's message, which may be null, is returned in place of
            // the body text.
            return try {
                val buffer = okio.Buffer()
                body.writeTo(buffer)
                buffer.readUtf8()
            } catch (e: IOException) {
                e.message
            }
        }
    }
}
