package app.poll.codec

import E.q_2
import W3.w_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import X9.c_2
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.Surface
import app.api.ExceptionFactory
import app.auth.util.parsePollFromJson
import app.cache.ChannelCache
import app.channel.ConnectionTask
import app.listener.ChannelResultListener
import app.chat.sync.BaseChannel
import app.chat.sync.ChannelType
import app.chat.sync.GroupChannel
import app.chat.sync.ParamInvoker
import app.util.ErrorMessages
import app.exceptions.ErrorWithCode
import app.logging.GimLogger
import app.openid.OpenIdKeyFetchTask
import app.pigeon.FallbackStrategyApi
import app.pigeon.FallbackStrategyHandler
import app.pigeon.PollDataParser
import app.pigeon.codec.PigeonCodec
import app.poll.Poll
import app.poll.PollData
import app.poll.PollStatus
import app.poll.status.PollStatusMapper
import app.concurrent.TaskRunner
import app.sdk.MessagingSdk
import com.google.gson.JsonParser
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec as FlutterMessageCodec
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.net.URL
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

abstract class MessageCodec<T>(@JvmField val kind: Int) {
    abstract fun fromJson(json: JsonObject): T?
    abstract fun onError(message: String)
    abstract fun toJson(value: T): JsonObject

    /** Decodes the given obfuscated message. */
    open fun decodeObfuscated(data: ByteArray?): T? {
        // Stays null on every failure path, so callers get null both for a null input and for
        // bytes that cannot be decoded or parsed.
        var res: T? = null
        if (data == null) {
            return null as T?
        }
        var json: JsonObject? = null
        try {
            // The input is cloned so the XOR pass below never alters the caller's array.
            val b: ByteArray = data.clone()
            // undo the position-based XOR before the base64 decoding
            for (i in b.indices) {
                // XOR with the same mask is its own inverse, so this matches the loop in
                // encodeMessage: the byte at index 300 is XORed with 300 and 0xFF = 44 on both
                // sides, and the mask repeats every 256 bytes.
                b[i] = (b[i].toInt() xor (i and 0xFF)).toByte()
            }
            // Base64.decode throws IllegalArgumentException on malformed input and JsonSyntaxException is caught
            // as well; either way json stays null and only a stack trace is printed.
            json = JsonParser.parseString(String(Base64.decode(b, Base64.DEFAULT), Charsets.UTF_8)).asJsonObject
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        if (json != null) {
            // fromJson may itself return null, which is passed through unchanged.
            res = fromJson(json)
        }
        return res
    }

    /**
     * Encodes the given [message] into an obfuscated, base64 encoded byte array.
     */
    open fun encodeMessage(message: T): ByteArray {
        // The app version is passed to l under the "version" key before serialising, so every
        // payload carries it, with an empty string used when appVersion is null.
        val messageJson: JsonObject = toJson(message).also {
            val version: String? = MessagingSdk.getInstance().config.appVersion
            it.addProperty("version", version ?: "")
        }
        val encodedMsg: ByteArray = messageJson.toString().toByteArray(Charsets.UTF_8)
        val b: ByteArray = Base64.encode(encodedMsg, Base64.DEFAULT)
        // XOR every byte with its position
        for (i in b.indices) {
            b[i] = (b[i].toInt() xor (i and 0xFF)).toByte()
        }
        return b
    }

    /**
     * For kind 10 the hash comes from the simple class name, so all kind 10 instances of the same
     * subclass share one hash; every other kind keeps identity hashing.
     */
    override fun hashCode(): Int =
        when (kind) {
            10 -> toString().hashCode()
            else -> super.hashCode()
        }

    override fun toString(): String =
        when (kind) {
            // Requires a named subclass: simpleName is null for anonymous objects and the !! then
            // throws.
            10 -> this::class.simpleName!!
            else -> super.toString()
        }

    companion object {

        /**
         * Reads [key] as [T]. Primitive values are converted from their string form;
         * other values that are not of type [T] are logged and yield `null`.
         */
        private inline fun <reified T> JsonObject.getAsOrNull(key: String): T? {
            // When has(key) is false the read ends with null and nothing is logged.
            if (!has(key)) {
                return null
            }
            val element: JsonElement = get(key)
            // For a JsonPrimitive element the text from asString is converted to the requested type: "42" read as
            // Long gives 42, "4.2" as Long gives null, Boolean accepts only exactly "true" or
            // "false", and Char takes the first character or null when the text is empty. Any
            // other T yields null here.
            return if (element is JsonPrimitive) {
                val value: String = element.asString
                when (T::class) {
                    Byte::class -> value.toByteOrNull() as T?
                    Short::class -> value.toShortOrNull() as T?
                    Int::class -> value.toIntOrNull() as T?
                    Long::class -> value.toLongOrNull() as T?
                    Float::class -> value.toFloatOrNull() as T?
                    Double::class -> value.toDoubleOrNull() as T?
                    BigDecimal::class -> value.toBigDecimalOrNull() as T?
                    BigInteger::class -> value.toBigIntegerOrNull() as T?
                    Char::class -> value.firstOrNull() as T?
                    String::class -> value as T?
                    Boolean::class -> value.toBooleanStrictOrNull() as T?
                    else -> null
                }
            } else if (element is T) {
                // Non-JsonPrimitive elements are returned unchanged when they already have type T, which is
                // how parsePoll obtains nested JsonObject and JsonArray values.
                element
            } else {
                // A mismatch is logged only when isJsonNull is false; either way the result is null
                // rather than an exception.
                if (!element.isJsonNull) {
                    GimLogger.warn(ErrorMessages.format("Json parse expected: ", T::class.java, element))
                }
                null
            }
        }

        @JvmStatic
        fun JsonObject.parsePoll(): Poll {
            val o = this
            // Every field falls back to a default when absent or of the wrong type, so parsing
            // never fails on a missing key: id, voter count and the three timestamps use -1, and
            // messageId uses 0.
            val id: Long = o.getAsOrNull<Long>("id") ?: -1
            val messageId: Long = o.getAsOrNull<Long>("message_id") ?: 0
            val title: String = o.getAsOrNull<String>("title") ?: "DEFAULT_POLL_TITLE"
            val data: PollData? = o.getAsOrNull<JsonObject>("data")?.let { PollDataParser.parsePollData(it) }
            val voterCount: Long = o.getAsOrNull<Long>("voter_count") ?: -1
            val optionsObj: JsonArray? = o.getAsOrNull<JsonArray>("options")
            // Only JsonObject entries of the options array are kept; each goes through asJsonObject and
            // parsePollFromJson, and any other entry is silently dropped.
            val options = optionsObj?.filterIsInstance<JsonObject>()?.map { it.asJsonObject.parsePollFromJson() } ?: emptyList()
            val user: String = o.getAsOrNull<String>("created_by") ?: "POLL_DETAILS_DEFAULT_CREATED_BY"
            val isUserSuggestionAllowed: Boolean = o.getAsOrNull<Boolean>("allow_user_suggestion") ?: false
            val multipleVotesAllowed: Boolean = o.getAsOrNull<Boolean>("allow_multiple_votes") ?: false
            val anonymousVotesAllowed: Boolean = o.getAsOrNull<Boolean>("allow_anonymous_votes") ?: false
            val createdAt: Long = o.getAsOrNull<Long>("created_at") ?: -1
            val updatedAt: Long = o.getAsOrNull<Long>("updated_at") ?: -1
            val closeAt: Long = o.getAsOrNull<Long>("close_at") ?: -1
            val statusValue: String? = o.getAsOrNull<String>("status")
            // A missing status yields PollStatus.CLOSED; any present string is left to
            // PollStatusMapper.parseStatus.
            val status: PollStatus = if (statusValue != null) PollStatusMapper.parseStatus(statusValue) else PollStatus.CLOSED
            // Every element of voted_option_ids goes through asLong, with no type filter as there is
            // for options.
            val votedOptionIds: List<Long> = o.getAsOrNull<JsonArray>("voted_option_ids")?.map { it.asLong } ?: emptyList()
            // Arguments are positional and must stay in the order of the Poll constructor.
            return Poll(
                id,
                messageId,
                title,
                data,
                voterCount,
                options,
                user,
                isUserSuggestionAllowed,
                multipleVotesAllowed,
                anonymousVotesAllowed,
                createdAt,
                updatedAt,
                closeAt,
                status,
                votedOptionIds
            )
        }

        @JvmStatic
        fun extractUrls(input: String): List<String> {
            // buildSet drops repeated matches while keeping first-seen order, so "see a.com and
            // b.com, a.com" gives [a.com, b.com].
            return buildSet<String> {
                val matcher = Patterns.WEB_URL.matcher(input)
                while (matcher.find()) {
                    val group: String? = matcher.group()
                    if (!group.isNullOrEmpty()) {
                        add(group)
                    }
                }
            }.toList()
        }

        /**
         * Reads all the bytes from an input stream, using the available byte count as a
         * hint for the initial buffer size.
         *
         * @return a byte array of the read bytes
         * @throws IOException if an I/O error occurs reading from the stream
         */
        @JvmStatic
        @Throws(IOException::class)
        fun InputStream.readAllBytes(): ByteArray {
            // available() only sizes the initial buffer; copyStream still reads the stream to its
            // end, and the stream is not closed here.
            val buffer = ByteArrayOutputStream(Math.max(DEFAULT_BUFFER_SIZE, available()))
            copyStream(this, buffer)
            return buffer.toByteArray()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(source: InputStream, target: OutputStream): Long {
            val buf = ByteArray(DEFAULT_BUFFER_SIZE)
            var length: Int
            var size: Long = 0
            // Loops until read returns -1; a zero-byte read just repeats the loop. The returned
            // count is the total written, and neither stream is flushed or closed.
            while (source.read(buf).also { length = it } >= 0) {
                target.write(buf, 0, length)
                size += length.toLong()
            }
            return size
        }

        @JvmStatic
        fun hashWith(hash: Int, flag: Boolean): Int =
            (flag.hashCode() + hash) * 31

        @JvmStatic
        fun createParentDirs(path: String) {
            // The path needs a parent component, because parentFile is null for a bare name and
            // the !! then throws; the result of mkdirs is not checked.
            val file = File(path)
            if (!file.parentFile!!.exists()) {
                file.parentFile!!.mkdirs()
            }
        }

        @JvmStatic
        fun clear(target: c_2) {
            target.g(null, false)
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // toIndex equal to size passes, matching an exclusive end index; only the upper bound
            // is checked.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        /**
         * Looks up a group channel in the cache and fetches it when it is not cached.
         *
         * @param channelURL The URL of target [GroupChannel].
         */
        @JvmStatic
        fun getChannelFromCache(
            channelURL: String,
            callback: ChannelResultListener
        ) {
            // A blank URL reports ExceptionFactory.create(3, null) to the callback without
            // touching the cache.
            if (channelURL.isBlank()) {
                callback.handleChannelResult(null, ExceptionFactory.create(3, null))
            } else {
                GimLogger.debug("fetching channel from cache, url: $channelURL")
                val groupChannel: BaseChannel? = ChannelCache.getChannel(channelURL)
                GimLogger.debug("channel: $groupChannel")
                // Only a cached GroupChannel is answered at once. A missing entry or another
                // channel type starts a group ConnectionTask on TaskRunner with the callback
                // wrapped in ParamInvoker, so the result arrives later.
                if (groupChannel is GroupChannel) {
                    callback.handleChannelResult(groupChannel, null)
                } else {
                    val type: ChannelType = ChannelType.GROUP
                    val invoker: ParamInvoker = ParamInvoker(callback, 0);
                    TaskRunner.execute(ConnectionTask(type, channelURL, invoker))
                }
            }
        }

        @JvmStatic
        fun toPublicKey(pubKeyString: String): PublicKey {
            // Newlines and the PEM header and footer are stripped so only the base64 of the X.509
            // key remains; a key that is not RSA or not valid X.509 makes generatePublic throw.
            val pemContent = pubKeyString.replace("\n", "")
            val pemHeader = pemContent.replace("-----BEGIN PUBLIC KEY-----", "")
            val pemFooter = pemHeader.replace("-----END PUBLIC KEY-----", "")
            val x509KeySpec: X509EncodedKeySpec = X509EncodedKeySpec(Base64.decode(pemFooter, Base64.DEFAULT))
            return KeyFactory.getInstance("RSA").generatePublic(x509KeySpec)
        }

        @JvmStatic
        fun fetchOpenIdKeyById(
            keyId: String
        ): String? {
            var url: URL = URL("https", w_2.q + "www.", "/.well-known/oauth/openid/keys/");
            // The lock and condition are handed to OpenIdKeyFetchTask, which runs on w_2.c()
            // together with result.
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val result = Ref.ObjectRef<String?>()
            w_2.c().execute(
                OpenIdKeyFetchTask(
                    url,
                    result, keyId,
                    lock, condition, 4))
            lock.withLock {
                // The caller blocks for at most 5000 ms; if result.element is still unset when the
                // wait ends, null is returned.
                if (result.element == null) condition.await(5000, TimeUnit.MILLISECONDS)
            }
            return result.element
        }

        @JvmStatic
        fun PublicKey?.verifySignature(message: String, signature: String): Boolean {
            // Any exception, including a null key, malformed base64 or an unsupported algorithm,
            // becomes false, so true means a verified SHA256withRSA signature; the signature must
            // use the URL-safe base64 alphabet because it is decoded with URL_SAFE.
            return try {
                Signature.getInstance("SHA256withRSA").apply {
                    initVerify(this@verifySignature)
                    update(message.toByteArray(Charsets.UTF_8))
                }.verify(Base64.decode(signature, Base64.URL_SAFE))
            } catch (e: Exception) {
                false // Return false if signature verification fails
            }
        }

        @JvmStatic
        fun getRelativeImageRotation(
            destRotationDegrees: Int,
            isOppositeFacing: Boolean,
            sourceRotationDegrees: Int
        ): Int {
            // Opposite-facing subtracts and the other case adds. With source 90 and dest 270,
            // opposite gives (90 - 270 + 360) % 360 = 180 and same-facing gives 360 % 360 = 0.
            // Inputs are expected within 0 to 359, since a dest more than 360 above source would
            // give a negative result.
            val result: Int = if (isOppositeFacing) {
                (sourceRotationDegrees - destRotationDegrees + 360) % 360
            } else {
                (sourceRotationDegrees + destRotationDegrees) % 360
            }

            // The log line is only built when q_2.m(2, ...) returns true.
            if (q_2.m(2, q_2.v("CameraOrientationUtil"))) {
                q_2.d(
                    "CameraOrientationUtil",
                    "getRelativeImageRotation: destRotationDegrees=$destRotationDegrees, " +
                            "sourceRotationDegrees=$sourceRotationDegrees, isOppositeFacing=$isOppositeFacing, " +
                            "result=$result"
                )
            }
            return result
        }

        @JvmStatic
        fun Int.surfaceRotationToDegrees(): Int =
            when (this) {
                // Maps the four Surface constants to degrees for use with
                // getRelativeImageRotation; any other value throws IllegalArgumentException.
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> throw IllegalArgumentException("Unsupported surface rotation: $this")
            }

        @JvmStatic
        fun setUp(
            binaryMessenger: BinaryMessenger,
            api: FallbackStrategyApi?
        ) {
            // One codec is shared by all four channels; without an api, PigeonCodec(1) is used
            // only so the channels can be built and their handlers cleared.
            val codec: FlutterMessageCodec<Any?> = if (api != null) api.pigeonRegistrar.codec() else PigeonCodec(1)
            run {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityOrLowerThan"
                val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
                if (api != null) {
                    // This channel is paired with index 0; the four channel names and indices 0 to
                    // 3 must stay matched one to one.
                    channel.setMessageHandler(FallbackStrategyHandler(api, 0))
                } else {
                    // Passing a null api removes the handlers from all four channels.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityThan"
                val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
                if (api != null) {
                    channel.setMessageHandler(FallbackStrategyHandler(api, 1))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityOrHigherThan"
                val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
                if (api != null) {
                    channel.setMessageHandler(FallbackStrategyHandler(api, 2))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityThan"
                val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
                if (api != null) {
                    channel.setMessageHandler(FallbackStrategyHandler(api, 3))
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }

        @JvmStatic
        fun describeError(throwable: Throwable): ArrayList<Any?> {
            // Always three entries: an ErrorWithCode gives its code, message and null, while any
            // other throwable gives its toString, simple class name, and its cause with the full
            // stack trace.
            return if (throwable is ErrorWithCode) {
                arrayListOf(
                    throwable.code,
                    throwable.message,
                    null
                )
            } else {
                arrayListOf(
                    throwable.toString(),
                    throwable::class.java.simpleName,
                    "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(
                        throwable
                    )
                )
            }
        }
    }
}
