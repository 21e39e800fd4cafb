/*
 * Collects small helper implementations that other components reach through interfaces: bitmap
 * allocation, paired-channel creation, media codec startup, SHA-256 digests, settings parsing,
 * stack-trace trimming and a byte-run encoder. Most of these are stateless, and several are
 * deliberate no-ops. The companion object turns JSON payloads into message objects:
 * createMessageFromElement, copyMessage and createMessageFromCommand all pass through
 * createMessage, which picks the message class from the parsed command type. buildMessageData
 * goes the other way and assembles the outgoing message JSON. Failures on the message path are
 * logged and produce null instead of propagating.
 */
package app.message

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import android.graphics.Bitmap
import android.media.MediaCodec
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.util.Log

import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.gamania.cosmate.R

import b9.AppEnv

import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.NoSuchElementException

import kotlin.reflect.KClass

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import app.tasks.CodecConfig
import app.tasks.CodecHandle
import app.tasks.TaskCallback

import q6.Releaser

import r3.FileLoader

import app.net.ByteBuffer
import app.net.Describable
import app.net.LinkedPair
import app.net.PipePair

import app.message2.AdminMessage
import app.message2.BaseMessage2
import app.message2.FileMessage
import app.message2.FilesMessage
import app.message2.MessageBody
import app.message2.MessageMetaArray
import app.message2.ModelMessage
import app.message2.SendState
import app.message2.ThreadMessage
import app.message2.Audience

import x1.Resettable

import app.chat.sync.ChannelType

import l5.CommandRegistry
import app.command.CommandRequest

import app.user.ChatUser
import app.user.Sender
import z5.SyncMode

import app.audio.AudioFlags

import k1.PermissionState

import T.CodecWrapper

import v3.DigestWrapper

import app.cache.ErrorReporter

import app.json.JsonUtil

import com.google.gson.JsonParser

import app.logging.GimLogger

import r8.EventPayload

/**
 * One object implements many unrelated callback interfaces, so a single instance, such as the one
 * held in the companion's instance field, can be handed to each consumer; it keeps no per-call
 * state.
 */
class ClientSupport
        : BitmapPool,
        n2.DigestFactory,
        TaskCallback,
        FileLoader<ByteBuffer?>,
        Describable,
        u3.ResultListener,
        O3.ResetListener,
        v6.SettingsParser<ClientSupport>,
        Resettable,
        r8.EventListener,
        w6.LogWriter {
    // Does nothing but write a debug line, and only when that log tag is enabled at DEBUG level;
    // the bundle is ignored.
    override fun logEvent(bundle: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                    null)
        }
    }

    override fun onMessageEvent(name: String?, payload: EventPayload?) {
    }

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config!!)
    }

    @Throws(IOException::class)
    override fun createLinkedPair(width: Int): LinkedPair {
        val point1 = PipePair()
        val point2 = PipePair()
        try {
            point1.source.open(com.bumptech.glide.c_2.j(0))
            val port = point1.localPort()
            // The port's parity decides both the neighbour port and which object becomes the
            // returned head of the pair.
            val isEven = port % 2 == 0
            point2.source.open(com.bumptech.glide.c_2.j(if (isEven) (port + 1) else (port - 1)))
            if (isEven) {
                point1.partner = point2
                return point1
            }
            point2.partner = point1
            return point2
        } catch (e: IOException) {
            Releaser.release(point1)
            Releaser.release(point2)
            throw e
        }
    }

    override fun updateDigest(key: ByteArray?, value: Any?, messageDigest: MessageDigest?) {
    }

    override fun recycleBitmap(bitmap: Bitmap?) {
        // A null bitmap throws NullPointerException here rather than being skipped.
        bitmap!!.recycle()
    }

    override fun createBuffer(): Describable? {
        return ByteBuffer()
    }

    // Behaves as an always-empty sequence: next reports nothing, and both peeks throw
    // NoSuchElementException.
    override fun next(): Boolean {
        return false
    }

    override fun peekLong(): Long {
        throw NoSuchElementException()
    }

    override fun peekLastLong(): Long {
        throw NoSuchElementException()
    }

    override fun createDirtyBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config!!)
    }

    override fun onProgress(value: Int) {
    }

    override fun clear() {
    }

    @Throws(IOException::class)
    override fun startCodec(config: CodecConfig): CodecHandle? {
        var mediaCodec: MediaCodec? = null
        try {
            mediaCodec = createCodec(config)
            Trace.beginSection("configureCodec")
            mediaCodec.configure(config.format, config.surface, config.crypto, 0)
            Trace.endSection()
            Trace.beginSection("startCodec")
            mediaCodec.start()
            Trace.endSection()
            return CodecWrapper(mediaCodec)
        } catch (e: IOException) {
            mediaCodec?.release()
            throw e
        } catch (e: RuntimeException) {
            mediaCodec?.release()
            throw e
        }
    }

    override fun createDigest(): Any? {
        // Java platforms are required to provide SHA-256, so the checked exception is only
        // rethrown as an unchecked one.
        try {
            return DigestWrapper(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    // The cast throws ClassCastException for any preference that is not an EditTextPreference.
    override fun getSummary(preference: Preference): CharSequence? {
        val editTextPreference: Preference = preference as EditTextPreference
        if (TextUtils.isEmpty(preference.text)) {
            return editTextPreference.context.getString(R.string.fui_phone_number_verify_failed)
        }
        return preference.text
    }

    // Keeps the first and last 512 frames of an oversized stack trace
    override fun trimStackTrace(stackTraceElementArr: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of up to 1024 frames are returned as the same array, not a copy.
        if (stackTraceElementArr.size <= 1024) {
            return stackTraceElementArr
        }
        @Suppress("UNCHECKED_CAST")
        val trimmedStackTrace = arrayOfNulls<StackTraceElement>(1024) as Array<StackTraceElement>
        // With 2000 frames, indices 0 through 511 and 1488 through 1999 are kept, giving exactly
        // 1024 elements.
        System.arraycopy(stackTraceElementArr, 0, trimmedStackTrace, 0, 512)
        System.arraycopy(stackTraceElementArr, (stackTraceElementArr.size - 512), trimmedStackTrace, 512, 512)
        return trimmedStackTrace
    }

    override fun logWarning(str: String?) {
    }

    @Throws(JSONException::class)
    override fun parseSettings(client: ClientSupport?, json: JSONObject?): v6.ClientSettings? {
        json!!.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val backoffStep = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        // A missing session object is replaced by an empty one, so max_custom_exception_events
        // falls back to 8.
        val maxCustomExceptionEvents = (if (json.has("session")) json.getJSONObject("session") else JSONObject()).optInt("max_custom_exception_events", 8)
        val exceptionLimit = E7.ExceptionLimit(maxCustomExceptionEvents)
        val features = json.getJSONObject("features")
        val audioFlags = AudioFlags(
                features.optBoolean("collect_reports", true),
                features.optBoolean("collect_anrs", false),
                features.optBoolean("collect_build_ids", false))
        // Without expires_at, expiry is the current time plus cache_duration in milliseconds; the
        // default 3600 adds 3,600,000 ms. The multiplication is done in Long, so large durations
        // do not overflow Int.
        return v6.ClientSettings(if (json.has("expires_at")) json.optLong("expires_at") else (System.currentTimeMillis() + (cacheDuration * 1000.toLong())), exceptionLimit, audioFlags, uploadRate, backoffBase, backoffStep)
    }

    companion object {

        var instance: ClientSupport? = null

        /**
         * Returns null for a null or empty list, not an empty array string. Otherwise it returns
         * the JSON text of an array holding each item's toJson.
         */
        fun joinStrings(list: ArrayList<MessageMetaArray>?): String? {
            if (list != null && !list.isEmpty()) {
                val array = JsonArray()
                for (item in list) {
                    array.add(item.toJson())
                }
                return array.toString()
            }
            return null
        }

        /**
         * Case-insensitive match on each mode's value; unknown or null input falls back to NONE.
         * The support argument is not read.
         */
        fun parseIgnoreCase(str2: String?, support: ClientSupport): SyncMode {
            val fallback: SyncMode = SyncMode.NONE
            for (mode: SyncMode in SyncMode.values()) {
                if (mode.value!!.equals(str2, ignoreCase = true)) {
                    return mode
                }
            }
            return fallback
        }

        /**
         * Exact, case-sensitive match; unmatched or null input yields NONE, so the result is never
         * null despite the nullable type.
         */
        fun parseStatus(str2: String?): SendState? {
            for (key: SendState in SendState.values()) {
                if (key.value == str2) {
                    return key
                }
            }
            return SendState.NONE
        }

        /**
         * Snapshots session preferences into a JSON object. Each flag defaults to false and the
         * key source to "unknown" when no session manager or preference helper exists.
         */
        fun serializeConfig(): JSONObject? {
            try {
                val config2 = JSONObject()
                val manager: r8.SessionManager? = r8.SessionManager.getInstance()
                config2.put("expectDelayedSessionInitialization", manager?.prefHelper?.getBoolean("bnc_delayed_session_init_used") ?: false)
                config2.put("testMode", AppEnv.testMode)
                val manager2: r8.SessionManager? = r8.SessionManager.getInstance()
                config2.put("instantDeepLinkingEnabled", manager2?.prefHelper?.getBoolean("bnc_instant_deep_linking_enabled") ?: false)
                val manager3: r8.SessionManager? = r8.SessionManager.getInstance()
                config2.put("deferInitForPluginRuntime", manager3?.prefHelper?.getBoolean("bnc_defer_init_for_plugin_runtime") ?: false)
                val manager4: r8.SessionManager? = r8.SessionManager.getInstance()
                config2.put("branch_key_source", manager4?.prefHelper?.getString("bnc_branch_key_source") ?: "unknown")
                val manager5: r8.SessionManager? = r8.SessionManager.getInstance()
                // True only when the stored key source is exactly "branchKey".
                config2.put("branch_key_fallback_used", (manager5?.prefHelper?.getString("bnc_branch_key_source") ?: "unknown") == "branchKey")
                return config2
            } catch (e: NullPointerException) {
                ErrorReporter.logError("Error serializing configuration - null reference: ${e.message}")
            } catch (e: JSONException) {
                ErrorReporter.logError("Error serializing configuration - JSON error: ${e.message}")
            } catch (e: Exception) {
                ErrorReporter.logError("Error serializing configuration - unexpected error: ${e.message}")
            }
            return JSONObject()
        }

        /**
         * The command type string is parsed, and its ordinal selects the message class. Unlisted
         * ordinals are discarded with a debug log and null. Any exception, including a parse
         * failure, is logged with the type and payload and also returns null.
         */
        fun createMessage(payload: JsonObject, messageType: String): BaseMessage2? {
            try {
                // Message class chosen by the ordinal of the parsed command type
                when (CommandRegistry.parse(messageType).ordinal) {
                    2, 3, 8 -> return MessageBody(payload)
                    4, 5, 9 -> {
                        val obj = payload.asJsonObject
                        var files: JsonArray?
                        if (obj.has("files")) {
                            val element = obj.get("files")
                            if (element is JsonPrimitive) {
                                val value = element.asString
                                val cls: KClass<*> = JsonArray::class
                                files = when (cls) {
                                    Byte::class -> value.toByte() as JsonArray
                                    Short::class -> value.toShort() as JsonArray
                                    Int::class -> value.toInt() as JsonArray
                                    Long::class -> value.toLong() as JsonArray
                                    Float::class -> value.toFloat() as JsonArray
                                    Double::class -> value.toDouble() as JsonArray
                                    BigDecimal::class -> value.toBigDecimal() as JsonArray
                                    BigInteger::class -> value.toBigInteger() as JsonArray
                                    Char::class -> value.single() as JsonArray
                                    String::class -> value as JsonArray
                                    Boolean::class -> value.toBoolean() as JsonArray
                                    else -> null
                                }
                            } else if (element is JsonArray) {
                                files = element
                            } else {
                                if (element !is JsonNull) {
                                    GimLogger.warn("Json parse expected: " + JsonArray::class.simpleName
                                            + ", actual: " + element)
                                }
                                files = null
                            }
                        } else {
                            files = null
                        }
                        var isMultiple: Boolean?
                        if (obj.has("is_multiple_files_message")) {
                            val element = obj.get("is_multiple_files_message")
                            if (element is JsonPrimitive) {
                                val value = element.asString
                                val cls: KClass<*> = Boolean::class
                                isMultiple = when (cls) {
                                    Byte::class -> value.toByte() as Boolean
                                    Short::class -> value.toShort() as Boolean
                                    Int::class -> value.toInt() as Boolean
                                    Long::class -> value.toLong() as Boolean
                                    Float::class -> value.toFloat() as Boolean
                                    Double::class -> value.toDouble() as Boolean
                                    BigDecimal::class -> value.toBigDecimal() as Boolean
                                    BigInteger::class -> value.toBigInteger() as Boolean
                                    Char::class -> value.single() as Boolean
                                    String::class -> value as Boolean
                                    Boolean::class -> value.toBoolean()
                                    else -> null
                                }
                            } else {
                                if (element !is JsonNull) {
                                    GimLogger.warn("Json parse expected: " + Boolean::class.simpleName + ", actual: " + element)
                                }
                                isMultiple = null
                            }
                        } else {
                            isMultiple = null
                        }
                        val multipleFlag: Boolean = isMultiple ?: false
                        // Two or more files, or an explicit true flag, select FilesMessage. A
                        // single file with the flag absent falls to FileMessage, and so does a
                        // missing files key with the flag absent.
                        if (files != null && files.size() >= 2 || multipleFlag) {
                            return FilesMessage(payload)
                        }
                        return FileMessage(payload)
                    }
                    33 -> return ModelMessage(payload)
                    11, 12, 14 -> return AdminMessage(payload)
                    13 -> return ThreadMessage(payload)
                    else -> {
                        GimLogger.debug("Discard a command: $messageType")
                        return null
                    }
                }
            } catch (e: java.lang.Exception) {
                GimLogger.error("exception=$e ,messageType=$messageType, payload=$payload")
                return null
            }
        }

        /**
         * Same result as createMessage; it only delegates.
         */
        fun createMessageChecked(payload: JsonObject, messageType: String): BaseMessage2? {
            return createMessage(payload, messageType)
        }

        @Throws(JSONException::class)
        fun parsePermissions(json: JSONObject): PermissionState? {
            val data: JSONArray = json.getJSONObject("permissions").getJSONArray("data")
            val granted: ArrayList<String?> = ArrayList<String?>()
            val declined: ArrayList<String?> = ArrayList<String?>()
            val expired: ArrayList<String?> = ArrayList<String?>()
            val length: Int = data.length()
            // An empty data array skips the loop, so all three lists come back empty.
            if (length > 0) {
                var i: Int = 0
                while (true) {
                    val i2: Int = i + 1
                    val item: JSONObject? = data.optJSONObject(i)
                    val permission: String? = item?.optString("permission")
                    if (permission!!.length != 0 && permission != "installed") {
                        val status: String? = item?.optString("status")
                        if (status != null) if (status == "expired") expired.add(permission) else if (status == "granted") granted.add(permission) else if (status == "declined") declined.add(permission)
                    }
                    if (i2 >= length) {
                        break
                    }
                    i = i2
                }
            }
            val permissionState = PermissionState()
            permissionState.granted = granted
            permissionState.declined = declined
            permissionState.expired = expired
            return permissionState
        }

        /**
         * A null user or a blank user id never matches. Otherwise the message sender's id must
         * equal the user's id, and a message with no sender does not match.
         */
        fun isSameUser(baseMessage: BaseMessage2?, user: ChatUser?): Boolean {
            if (user == null) return false

            val userId = user.userId

            if (userId.isBlank()) {
                return false
            }

            return baseMessage!!.sender?.userId == userId
        }

        fun copyMessage(msg: BaseMessage2): BaseMessage2? {
            // Copies by serializing to JSON and rebuilding through the same type dispatch, so the
            // copy's class is chosen again from the payload's type field.
            return createMessageFromElement(msg.toJson(), msg.channelUrl, msg.channel)
        }

        @Throws(IOException::class)
        fun createCodec(config: CodecConfig): MediaCodec {
            // The codec is created from the name in the config's codec info; the call's duration
            // is recorded in a trace section.
            val name = config.codecInfo.name
            Trace.beginSection("createCodec:" + name)
            val createByCodecName = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return createByCodecName
        }

        /**
         * Builds the outgoing message JSON in a fixed key order. Nullable inputs are written
         * through JsonFields, and mentioned_users and thread_info are always written as null.
         * sortedMetaArray is parsed from text into a JSON element, not stored as a string.
         */
        fun buildMessageData(reqId: String, parentMessageId: Long, user: Sender?, channelUrl: String?, channelType: ChannelType, data: String?, customType: String?, createdAt: Long, mentionType: Audience?, mentionedUserIds: ArrayList<*>?, sortedMetaArray: String?, isOpMessage: Boolean): JsonObject {
            val jsonObject = JsonObject()
            JsonUtil.putValue(jsonObject, "req_id", reqId)
            jsonObject.addProperty("parent_message_id", parentMessageId)
            JsonUtil.putValue(jsonObject, "user", if (user == null) null else user.toJson())
            JsonUtil.putValue(jsonObject, "channel_url", channelUrl)
            JsonUtil.putValue(jsonObject, "channel_type", channelType.value)
            JsonUtil.putValue(jsonObject, "data", data)
            JsonUtil.putValue(jsonObject, "custom_type", customType)
            jsonObject.addProperty("created_at", createdAt)
            JsonUtil.putValue(jsonObject, "mention_type", if (mentionType == null) null else mentionType.value)
            JsonUtil.putList(jsonObject, "mentioned_user_ids", mentionedUserIds)

            JsonUtil.putValue(jsonObject, "mentioned_users", null)

            JsonUtil.putValue(jsonObject, "sorted_metaarray",
                    if (sortedMetaArray == null) null else JsonParser.parseString(sortedMetaArray))

            JsonUtil.putValue(jsonObject, "thread_info", null)
            jsonObject.addProperty("is_op_msg", isOpMessage)
            return jsonObject
        }

        /**
         * Writes channel_url and channel_type into the payload before dispatch, so the created
         * message carries them even if the source JSON lacked them. A payload without a type
         * yields null with a debug log.
         */
        fun createMessageFromElement(element: JsonElement, channelUrl: String, channelType: ChannelType): BaseMessage2? {
            val payload = element.asJsonObject
            payload.addProperty("channel_url", channelUrl)
            payload.addProperty("channel_type", channelType.value)
            with(payload) {
                val type = get("type")
                val messageType = type?.asString
                if (messageType != null) {
                    return createMessage(this, messageType)
                }
            }
            GimLogger.debug("createMessage() with unknown message type : $element")
            return null
        }

        fun createMessageFromCommand(command: CommandRequest): BaseMessage2? {
            // The command type is used as the message type string; a successful result
            // is marked SUCCEEDED before it is returned.
            val name = command.command
            val message = createMessage(command.body, name)
            if (message == null) {
                return null
            }
            message.sendingStatus = SendState.SUCCEEDED
            return message
        }
    }
}
