/*
 * Stand-in for the chat service's server: its REST API (the ApiEndpoint paths the SDK builds), the
 * file storage behind presigned part URLs (with scaled thumbnails of an uploaded image), and the
 * socket (login, PING, "MESG"/"FILE" and "ENTR" with their acks, channel events "SYEV" when a
 * member leaves or the metadata changes). Built
 * on okhttp's MockWebServer, listening on 127.0.0.1, with users, sessions, channels, messages and
 * files kept in memory, so that what one call creates the next call finds.
 */
package chatserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import kotlin.math.roundToInt

class ChatServer : Dispatcher() {
    private val server = MockWebServer()
    private val ids = AtomicLong(1)
    val users = ConcurrentHashMap<String, JsonObject>()
    /** Session key to user id; expired and revoked keys answer 400302 and 400310. */
    val sessions = ConcurrentHashMap<String, String>()
    private val expired = ConcurrentHashMap.newKeySet<String>()
    private val revoked = ConcurrentHashMap.newKeySet<String>()
    val channels = ConcurrentHashMap<String, JsonObject>()
    private val deleted = ConcurrentHashMap<String, Long>()
    val messages = ConcurrentHashMap<String, MutableList<JsonObject>>()
    /** Uploaded bytes by storage path (/files/<name>/<part> while the upload runs, then /files/<name>). */
    val files = ConcurrentHashMap<String, ByteArray>()
    /** Multipart uploads in progress: upload id to its number of parts. */
    private val uploads = ConcurrentHashMap<String, Int>()
    private val readAt = ConcurrentHashMap<String, Long>()
    private val hidden = ConcurrentHashMap<String, MutableSet<String>>()
    val blocks = ConcurrentHashMap<String, MutableSet<String>>()
    val pushTokens = ConcurrentHashMap<String, MutableSet<String>>()
    /** Open sockets by user id. */
    val sockets = ConcurrentHashMap<String, MutableList<WebSocket>>()

    /** Seconds between the client's pings, as the login reply tells it. */
    @Volatile
    var pingInterval = 15

    fun start(): ChatServer {
        // Thumbnails are drawn with java.awt, which needs no display this way
        System.setProperty("java.awt.headless", "true")
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun close() = server.shutdown()

    companion object {
        /** Channel event categories: a member left, the metadata changed. */
        const val MEMBER_LEFT = 1
        const val METADATA_CHANGED = 2
    }

    val apiUrl: String get() = "http://127.0.0.1:${server.port}"
    val wsUrl: String get() = "ws://127.0.0.1:${server.port}"

    /** What the storage service hands out before a multipart upload: one PUT URL per part. */
    fun presign(name: String, parts: Int): JsonArray = JsonArray().apply {
        for (n in 1..parts) add(JsonObject().apply {
            addProperty("part_no", n)
            addProperty("url", "$apiUrl/files/$name/$n")
        })
    }

    /** Session keys issued so far time out (400302) or are revoked (400310). */
    fun expireSessions() = expired.addAll(sessions.keys)
    fun revokeSessions() = revoked.addAll(sessions.keys)

    /** Drops every open socket, as a server restart would. */
    fun dropSockets() = sockets.values.flatten().forEach { it.close(1001, "Server going away") }

    /** Every request received, in order, for a caller to look at its headers. */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests.add(request)
        val url = request.requestUrl!!
        val seg = url.pathSegments.map { URLDecoder.decode(it, "UTF-8") }
        if (seg[0] == "files") return upload(request, url.encodedPath)
        if (request.getHeader("Upgrade") == "websocket") return login(url.queryParameter("user_id"))
        val key = request.getHeader("Session-Key")
        val userId = key?.let { sessions[it] } ?: return error(400, 400108, "Invalid session key.")
        if (key in revoked) return error(400, 400310, "Session has been revoked.")
        if (key in expired) return error(400, 400302, "Session key has expired.")
        val body = request.body.readUtf8().let { if (it.isEmpty()) JsonObject() else JsonParser.parseString(it).asJsonObject }
        val q = { name: String -> url.queryParameter(name) }
        val p = seg.drop(1)
        val m = request.method
        val reply: JsonElement? = synchronized(this) {
            when {
                m == "POST" && p == listOf("group_channels") -> createChannel(body, userId)
                m == "POST" && p == listOf("files", "presigned") -> JsonObject().apply {
                    val id = UUID.randomUUID().toString()
                    uploads[id] = body["part_count"].asInt
                    addProperty("upload_id", id)
                    add("parts", presign(id, body["part_count"].asInt))
                }
                m == "POST" && p.size == 3 && p[0] == "files" && p[2] == "complete" -> completeUpload(p[1], body)
                p.size == 2 && p[0].endsWith("_channels") && m == "GET" -> channels[p[1]]
                p.size == 2 && p[0].endsWith("_channels") && m == "DELETE" ->
                    channels.remove(p[1])?.also { deleted[p[1]] = System.currentTimeMillis() }
                p.size == 3 && p[2] == "messages" && m == "POST" -> channels[p[1]]?.let { postMessage(it, body, userId) }
                p.size == 3 && p[2] == "messages" && m == "GET" -> channels[p[1]]?.let {
                    JsonObject().apply { add("messages", JsonArray().apply { around(messages[p[1]].orEmpty(), q).forEach(::add) }) }
                }
                p.size == 4 && p[3] == "mark_as_read" -> channels[p[1]]?.let {
                    readAt["${p[1]}|$userId"] = System.currentTimeMillis()
                    JsonObject()
                }
                p.size == 3 && p[2] == "hide" -> channels[p[1]]?.let {
                    hidden.getOrPut(p[1]) { ConcurrentHashMap.newKeySet() }.add(userId)
                    JsonObject()
                }
                p.size == 3 && p[2] == "leave" -> channels[p[1]]?.let { channel ->
                    channel.getAsJsonArray("members").removeAll { it.asJsonObject["user_id"].asString == body["user_id"]?.asString }
                    channel.addProperty("member_count", channel.getAsJsonArray("members").size())
                    channel.addProperty("updated_at", System.currentTimeMillis())
                    body["user_id"]?.let { channelEvent(channel, MEMBER_LEFT, user(it.asString)) }
                    JsonObject()
                }
                p.size == 3 && p[2] == "metadata" -> channels[p[1]]?.let { channel ->
                    val metadata = channel.getAsJsonObject("metadata") ?: JsonObject().also { channel.add("metadata", it) }
                    val change = JsonObject()
                    body.getAsJsonObject("metadata")?.entrySet()?.forEach { (k, v) ->
                        val kind = if (metadata.has(k)) "updated" else "created"
                        (change.getAsJsonObject(kind) ?: JsonObject().also { change.add(kind, it) }).add(k, v)
                        metadata.add(k, v)
                    }
                    channelEvent(channel, METADATA_CHANGED, change)
                    metadata
                }
                p.size == 2 && p[0] == "users" && m == "PUT" -> users[p[1]]?.apply { body.entrySet().forEach { (k, v) -> add(k, v) } }
                p.size == 2 && p[0] == "users" && m == "GET" -> users[p[1]]
                p.size == 3 && p[2] == "my_group_channels" -> JsonObject().apply {
                    // Oldest first; the next token is where the next page starts
                    val mine = channels.values.filter { isMember(it, p[1]) }
                        .sortedWith(compareBy({ it["created_at"].asLong }, { it["channel_url"].asString }))
                    val from = q("token")?.toIntOrNull() ?: 0
                    val limit = q("limit")?.toIntOrNull() ?: mine.size
                    add("channels", JsonArray().apply { mine.drop(from).take(limit).forEach(::add) })
                    addProperty("next", if (from + limit < mine.size) "${from + limit}" else "")
                }
                p.size == 4 && p[3] == "changelogs" -> changeLogs(p[1], (q("token")?.ifEmpty { null } ?: q("change_ts"))?.toLong() ?: 0L)
                p.size >= 3 && p[0] == "users" && p[2] == "block" -> {
                    val blocked = blocks.getOrPut(p[1]) { ConcurrentHashMap.newKeySet() }
                    when (m) {
                        "POST" -> body["target_id"].asString.let { blocked.add(it); user(it) }
                        "DELETE" -> JsonObject().also { blocked.remove(p.getOrNull(3)) }
                        else -> JsonObject().apply {
                            add("users", JsonArray().apply { blocked.forEach { add(user(it)) } })
                            addProperty("next", "")
                        }
                    }
                }
                p.size == 3 && p[2] == "unread_message_count" -> JsonObject().apply {
                    val types = q("custom_types")?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
                    addProperty("unread_count", channels.values
                        .filter { isMember(it, p[1]) && (types.isEmpty() || it["custom_type"]?.asString in types) }
                        .sumOf { ch ->
                            val url = ch["channel_url"].asString
                            val since = readAt["$url|${p[1]}"] ?: 0L
                            messages[url].orEmpty().count { it["user"].asJsonObject["user_id"].asString != p[1] && it["created_at"].asLong > since }
                        })
                }
                p.size >= 4 && p[0] == "users" && p[2] == "push" -> {
                    val tokens = pushTokens.getOrPut(p[1]) { ConcurrentHashMap.newKeySet() }
                    if (m == "DELETE") JsonObject().also { tokens.remove(p.getOrNull(4)) }
                    else JsonObject().apply {
                        body.entrySet().firstOrNull()?.let { (k, v) -> tokens.add(v.asString); add(k, v) }
                        addProperty("type", p[3].uppercase())
                    }
                }
                else -> null
            }
        }
        return if (reply == null) error(400, 400201, "Not found: ${request.method} ${url.encodedPath}")
        else MockResponse().setBody(reply.toString()).setHeader("Content-Type", "application/json")
    }

    private fun error(status: Int, code: Int, message: String) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json")
        .setBody(JsonObject().apply { addProperty("error", true); addProperty("code", code); addProperty("message", message) }.toString())

    private fun upload(request: RecordedRequest, path: String): MockResponse {
        if (request.method == "GET") return files[path]?.let { MockResponse().setBody(okio.Buffer().write(it)) }
            ?: MockResponse().setResponseCode(404)
        if (request.method != "PUT") return MockResponse().setResponseCode(405)
        val bytes = request.body.readByteArray()
        files[path] = bytes
        return MockResponse().setHeader("ETag", "\"${md5(bytes)}\"")
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Joins the uploaded parts into one file once every part came back with its ETag; null (an error) otherwise. */
    private fun completeUpload(id: String, body: JsonObject): JsonObject? {
        val count = uploads[id] ?: return null
        val parts = body.getAsJsonArray("parts").map { it.asJsonObject }.sortedBy { it["part_no"].asInt }
        if (parts.map { it["part_no"].asInt } != (1..count).toList()) return null
        val joined = okio.Buffer()
        for (part in parts) {
            val bytes = files["/files/$id/${part["part_no"].asInt}"] ?: return null
            if (part["etag"].asString != md5(bytes)) return null
            joined.write(bytes)
        }
        uploads.remove(id)
        (1..count).forEach { files.remove("/files/$id/$it") }
        files["/files/$id"] = joined.readByteArray()
        return JsonObject().apply { addProperty("url", "$apiUrl/files/$id") }
    }

    /**
     * The messages before message_ts (up to prev_limit; those at it too when include is true) and
     * after it (up to next_limit), oldest first. A limit not given is no limit.
     */
    private fun around(list: List<JsonObject>, q: (String) -> String?): List<JsonObject> {
        val ts = q("message_ts")?.toLongOrNull() ?: Long.MAX_VALUE
        val include = q("include") == "true"
        val before = list.filter { it["created_at"].asLong.let { at -> at < ts || include && at == ts } }
        return before.takeLast(q("prev_limit")?.toIntOrNull() ?: Int.MAX_VALUE) +
            list.filter { it["created_at"].asLong > ts }.take(q("next_limit")?.toIntOrNull() ?: Int.MAX_VALUE)
    }

    /**
     * One scaled copy of the uploaded image at [url] for each of [sizes] (max_width, max_height),
     * stored and served beside it; none when the file is no image.
     */
    private fun thumbnails(url: String, sizes: JsonArray) = JsonArray().apply {
        val path = url.removePrefix(apiUrl)
        val image = files[path]?.let { ImageIO.read(it.inputStream()) } ?: return@apply
        sizes.forEachIndexed { n, size ->
            val maxWidth = size.asJsonObject["max_width"].asInt
            val maxHeight = size.asJsonObject["max_height"].asInt
            val scale = minOf(1.0, maxWidth.toDouble() / image.width, maxHeight.toDouble() / image.height)
            val width = maxOf(1, (image.width * scale).roundToInt())
            val height = maxOf(1, (image.height * scale).roundToInt())
            val thumbnail = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
            thumbnail.createGraphics().apply { drawImage(image, 0, 0, width, height, null) }.dispose()
            files["$path/thumbnail_$n"] = ByteArrayOutputStream().also { ImageIO.write(thumbnail, "png", it) }.toByteArray()
            add(JsonObject().apply {
                addProperty("width", maxWidth)
                addProperty("height", maxHeight)
                addProperty("real_width", width)
                addProperty("real_height", height)
                addProperty("url", "$url/thumbnail_$n")
            })
        }
    }

    private fun user(userId: String) = users.getOrPut(userId) {
        JsonObject().apply { addProperty("user_id", userId); addProperty("nickname", userId); addProperty("profile_url", "") }
    }

    private fun isMember(channel: JsonObject, userId: String) =
        channel.getAsJsonArray("members").any { it.asJsonObject["user_id"].asString == userId }

    private fun createChannel(body: JsonObject, userId: String): JsonObject {
        val memberIds = body.getAsJsonArray("user_ids").map { it.asString }.toSortedSet()
        val existing = if (body["is_distinct"]?.asBoolean == true) channels.values.firstOrNull { ch ->
            ch["is_distinct"].asBoolean && ch.getAsJsonArray("members").map { it.asJsonObject["user_id"].asString }.toSortedSet() == memberIds
        } else null
        if (existing != null) return existing.deepCopy().apply { addProperty("is_created", false) }
        val now = System.currentTimeMillis()
        val channel = JsonObject().apply {
            addProperty("channel_url", "group_channel_" + UUID.randomUUID())
            addProperty("channel_type", "group")
            for (k in listOf("name", "custom_type", "is_distinct", "is_public")) body[k]?.let { add(k, it) }
            add("members", JsonArray().apply { memberIds.forEach { add(user(it)) } })
            addProperty("member_count", memberIds.size)
            add("operators", body["operator_ids"] ?: JsonArray())
            addProperty("created_by", userId)
            addProperty("created_at", now)
            addProperty("updated_at", now)
        }
        channels[channel["channel_url"].asString] = channel
        return channel.deepCopy().apply { addProperty("is_created", true) }
    }

    private fun changeLogs(userId: String, since: Long) = JsonObject().apply {
        val now = System.currentTimeMillis()
        add("updated", JsonArray().apply {
            channels.values.filter { isMember(it, userId) && it["updated_at"].asLong >= since }.forEach(::add)
        })
        add("deleted", JsonArray().apply { deleted.filterValues { it >= since }.keys.forEach(::add) })
        addProperty("has_more", false)
        addProperty("next", now.toString())
    }

    /** Stores a MESG or FILE message (the REST body or a socket command) and returns it as sent back. */
    private fun postMessage(channel: JsonObject, body: JsonObject, userId: String): JsonObject {
        val channelUrl = channel["channel_url"].asString
        val now = System.currentTimeMillis()
        val message = body.deepCopy().apply {
            remove("user_id")
            addProperty("message_id", ids.getAndIncrement())
            addProperty("type", body["message_type"]?.asString ?: "MESG")
            addProperty("channel_url", channelUrl)
            addProperty("channel_type", "group")
            add("user", user(userId))
            addProperty("created_at", now)
            addProperty("updated_at", 0)
            if (has("url")) add("file", JsonObject().apply {
                addProperty("url", body["url"].asString)
                body["file_name"]?.let { add("name", it) }
                body["file_type"]?.let { add("type", it) }
                body["file_size"]?.let { add("size", it) }
            })
            remove("thumbnail_sizes")
            body["thumbnail_sizes"]?.let { add("thumbnails", thumbnails(body["url"].asString, it.asJsonArray)) }
        }
        messages.getOrPut(channelUrl) { CopyOnWriteArrayList() }.add(message)
        channel.addProperty("updated_at", now)
        channel.add("last_message", message)
        return message
    }

    /** Sends a channel event (SYEV) of category [cat] with its [data] to the sockets of the channel's members. */
    private fun channelEvent(channel: JsonObject, cat: Int, data: JsonElement) {
        val event = JsonObject().apply {
            addProperty("cat", cat)
            add("channel_url", channel["channel_url"])
            add("channel_type", channel["channel_type"])
            addProperty("ts", System.currentTimeMillis())
            add("data", data)
        }
        channel.getAsJsonArray("members").forEach { m -> sockets[m.asJsonObject["user_id"].asString].orEmpty().forEach { it.send("SYEV$event") } }
    }

    /** The socket login: the user is created on first sight and gets a fresh session key. */
    private fun login(userId: String?): MockResponse {
        if (userId.isNullOrEmpty()) return error(400, 400111, "user_id is required.")
        val key = UUID.randomUUID().toString()
        sessions[key] = userId
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                sockets.getOrPut(userId) { CopyOnWriteArrayList() }.add(webSocket)
                webSocket.send("LOGI" + user(userId).deepCopy().apply {
                    addProperty("key", key)
                    addProperty("ping_interval", pingInterval)
                    addProperty("pong_timeout", 5)
                })
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val body = JsonParser.parseString(text.substring(4)).asJsonObject
                if (text.startsWith("PING")) {
                    webSocket.send("PONG$body")
                    return
                }
                val channel = channels[body["channel_url"]?.asString ?: ""]
                if (channel == null) {
                    webSocket.send("EROR" + JsonObject().apply {
                        addProperty("code", 400201); addProperty("message", "Channel not found."); add("req_id", body["req_id"])
                    })
                    return
                }
                when (text.take(4)) {
                    // Entering a channel the server knows: the ack is the request, req_id and all
                    "ENTR" -> webSocket.send("ENTR$body")
                    "MESG", "FILE" -> {
                        val message = synchronized(this@ChatServer) { postMessage(channel, body, userId) }
                        // The sender gets the stored message back as the ack (it carries req_id);
                        // the other members' sockets get it as a new message.
                        channel.getAsJsonArray("members").map { it.asJsonObject["user_id"].asString }.forEach { id ->
                            sockets[id].orEmpty().forEach { it.send(text.take(4) + message) }
                        }
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
                sockets[userId]?.remove(webSocket)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                sockets[userId]?.remove(webSocket)
            }
        })
    }
}
