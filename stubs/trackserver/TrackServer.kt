/*
 * Stand-in for the tracking server, on okhttp's mockwebserver: POST /events takes a JSON array of
 * events and keeps each in memory (with the request's Authorization header), answering 200; a
 * request without an Authorization header is refused with 401, and every post with status when it
 * is set to a failure code. Tests set the system property
 * tracker.baseUrl to baseUrl before the tracker starts.
 */
package trackserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class TrackServer : Dispatcher() {
    private val server = MockWebServer()
    val events = CopyOnWriteArrayList<JsonObject>()
    val authorizations = CopyOnWriteArrayList<String>()
    @Volatile var status = 200

    fun start(): TrackServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"

    override fun shutdown() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.method != "POST" || request.requestUrl?.encodedPath != "/events") return MockResponse().setResponseCode(404)
        val authorization = request.getHeader("Authorization") ?: return MockResponse().setResponseCode(401)
        authorizations.add(authorization)
        if (status != 200) return MockResponse().setResponseCode(status)
        JsonParser.parseString(request.body.readUtf8()).asJsonArray.forEach { events.add(it.asJsonObject) }
        return MockResponse().setResponseCode(200)
    }
}
