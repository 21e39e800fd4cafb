/*
 * Collects static helpers shared by the auth, camera and chat code, plus a base class that draws
 * one-row barcodes. The companion attaches and detaches per-activity global layout listeners under
 * crash-shield guards. It turns auth exceptions into AuthError values, storing multi-factor
 * sessions and resolvers in a shared registry under random ids. It also wires the image-analysis
 * message channels, copies streams and raw resources into cache temp files, memory-maps content
 * URIs, adjusts texture matrices and parses poll JSON with -1 defaults. On the instance side,
 * encode asks the subclass for a boolean module row through encodeContents and scales it into a
 * BitGrid; the other abstract members are left entirely to subclasses.
 */
package app.auth.util

import analysis.CameraHostApi
import analysis.PigeonAnalyzerHandler
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.media.ImageReader
import android.net.Uri
import android.os.Process
import android.os.StrictMode
import android.util.Log
import app.exceptions.ErrorWithCode as AuthError
import auth.AuthStateRegistry
import authcore.FirebaseAuthCredentialException
import authcore.FirebaseAuthError
import authcore.FirebaseAuthTimeout
import authcore.MultiFactorAuthException
import barcode.BarcodeWriter
import com.google.zxing.EncodeHintType as EncodeHint
import camera.ImageReaderWrapper
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import app.user.ChatUser
import app.pigeon.codec.PigeonCodec as PigeonDefaultHandler
import com.google.firebase.auth.FirebaseAuth
import app.convert.AuthConverters
import crash.shield.CrashShield
import app.firebase.FirebaseAppRef
import firebasecore.FirebaseApiException
import firebasecore.NetworkRequestException
import firebasecore.TooManyRequestsException
import futures.Node
import futures.Range2
import futures.Table
import app.util.ErrorMessages
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import app.logging.GimLogger
import com.google.zxing.common.BitMatrix as BitGrid
import io.flutter.plugin.common.MessageCodec as ChannelCodec
import io.flutter.plugin.common.BinaryMessenger as ChannelMessenger
import app.poll.PollData
import com.google.common.base.Strings
import tracking.ActivityLayoutListener
import views.ViewHelper
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.EnumMap
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * Subclasses supply the module row through encodeContents and may override defaultMargin; encode
 * turns that row into the bitmap.
 */
abstract class FlutterAuthUtils : BarcodeWriter {
    companion object {


        /**
         * Starts observing global layouts of the activity's root view. Every step is guarded by the
         * crash shield, which skips classes or objects it has flagged.
         */
        @JvmStatic
        fun addLayoutListener(activity: Activity) {
            // Listeners live in the shared ActivityLayoutListener.observers map keyed by the
            // activity's hash code, so add and remove for the same activity instance reach the
            // same entry.
            val hashCode = activity.hashCode()
            var observers: HashMap<Int, ActivityLayoutListener>? = null
            // The shared map is read only when the crash shield has not flagged the listener
            // class; otherwise observers stays null.
            if (!CrashShield.isCrashed(ActivityLayoutListener::class.java)) {
                try {
                    observers = ActivityLayoutListener.observers
                } catch (e: Throwable) {
                    CrashShield.recordCrash(e, ActivityLayoutListener::class.java)
                }
            }
            // An existing listener is reused, so calling this twice for one activity never creates
            // a second listener object.
            var listener = (observers ?: return)[hashCode]
            if (listener == null) {
                listener = ActivityLayoutListener(activity)
                observers[hashCode] = listener
            }
            if (!CrashShield.isCrashed(ActivityLayoutListener::class.java)) {
                try {
                    if (!CrashShield.isCrashed(listener)) {
                        try {
                            // getAndSet(true) makes attaching idempotent: only the call that flips
                            // tracking from false to true registers with the view tree, and later
                            // calls see true and do nothing.
                            if (!listener.isTracking.getAndSet(true)) {
                                // The activity is read back through the listener's reference; when
                                // there is no root view or its observer is no longer alive,
                                // nothing is registered.
                                val view = ViewHelper.getRootView(listener.activityReference.get() as Activity?)
                                if (view != null) {
                                    val viewTreeObserver = view.viewTreeObserver
                                    if (viewTreeObserver.isAlive) {
                                        viewTreeObserver.addOnGlobalLayoutListener(listener)
                                        // process() runs once right after registration, so the
                                        // current layout is handled without waiting for the next
                                        // layout pass.
                                        listener.process()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            // A failure inside the listener flags only that listener instance in
                            // the shield; the outer catch flags the whole listener class.
                            CrashShield.recordCrash(e, listener)
                        }
                    }
                } catch (e: Throwable) {
                    CrashShield.recordCrash(e, ActivityLayoutListener::class.java)
                }
            }
        }

        /** Remove an activity layout listener.  */
        @JvmStatic
        fun removeLayoutListener(activity: Activity) {
            val hashCode = activity.hashCode()
            var observers: HashMap<Int, ActivityLayoutListener>? = null
            if (!CrashShield.isCrashed(ActivityLayoutListener::class.java)) {
                try {
                    observers = ActivityLayoutListener.observers
                } catch (e: Throwable) {
                    CrashShield.recordCrash(e, ActivityLayoutListener::class.java)
                }
            }
            // The map entry is removed before detaching, so a later addLayoutListener for the same
            // activity builds a fresh listener.
            val listener = (observers ?: return).remove(hashCode)
            if (listener != null && !CrashShield.isCrashed(ActivityLayoutListener::class.java)) {
                try {
                    if (!CrashShield.isCrashed(listener)) {
                        try {
                            // getAndSet(false) detaches only a listener that was tracking;
                            // removing twice, or removing one that never attached, leaves the view
                            // tree untouched.
                            if (listener.isTracking.getAndSet(false)) {
                                val view = ViewHelper.getRootView(listener.activityReference.get() as Activity?)
                                if (view != null) {
                                    val viewTreeObserver = view.viewTreeObserver
                                    if (viewTreeObserver.isAlive) {
                                        viewTreeObserver.removeOnGlobalLayoutListener(listener)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            CrashShield.recordCrash(e, listener)
                        }
                    }
                } catch (e: Throwable) {
                    CrashShield.recordCrash(e, ActivityLayoutListener::class.java)
                }
            }
        }


        @JvmStatic
        fun combineHash(currentHash: Int, value: String): Int {
            // Folds one string into a running hash using multiplier 31; calling it repeatedly from
            // a seed combines several strings in order, so the order of calls changes the result.
            return currentHash * 31 + value.hashCode()
        }

        /**
         * Writes [pattern] as alternating runs of [startColor] and its inverse into [target],
         * starting at [pos].
         *
         * @return the number of elements written
         */
        @JvmStatic
        fun appendPattern(target: BooleanArray, pos: Int, pattern: IntArray, startColor: Boolean): Int {
            // Worked example: pattern [2, 1] with startColor true and pos 0 sets target[0] and
            // target[1] to true and target[2] to false, and returns 3. The caller must leave room
            // for the sum of the pattern from pos, or the write goes past the array end.
            var position = pos
            var color = startColor
            var numAdded = 0
            for (len in pattern) {
                var j = 0
                while (j < len) {
                    target[position] = color
                    j++
                    position++
                }
                numAdded += len
                color = !color
            }
            return numAdded
        }

        @JvmStatic
        fun createImageReader(width: Int, height: Int, format: Int, maxImages: Int): ImageReaderWrapper {
            // maxImages caps how many images the reader can hand out at once; the reader is only
            // wrapped here, not configured further.
            val reader = ImageReader.newInstance(width, height, format, maxImages)
            return ImageReaderWrapper(reader)
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            // Precondition: the future must already be complete, otherwise an
            // IllegalStateException carries the formatted message. This keeps get() from waiting
            // for a result.
            check(future.isDone) {
                Strings.lenientFormat(
                    "Future was expected to be done: %s", future
                )
            }
            var interrupted = false
            try {
                // An interrupt during get() is swallowed and the call retried; the finally block
                // then restores the thread's interrupt flag so callers still see it. An
                // ExecutionException from the future propagates unchanged.
                while (true) {
                    try {
                        return future.get()
                    } catch (e: InterruptedException) {
                        interrupted = true
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }



        @JvmStatic
        fun mapFileToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
            try {
                // The descriptor is opened read-only; when the resolver gives back null, control
                // falls through to the final return null.
                val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r", null)
                parcelFileDescriptor?.use { pfd ->
                    FileInputStream(pfd.fileDescriptor).use { inputStream ->
                        val fileChannel = inputStream.channel
                        val size = fileChannel.size()
                        // The whole file is mapped read-only; per FileChannel.map, the mapping
                        // stays valid after the use blocks close the stream and descriptor.
                        return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size)
                    }
                }
            } catch (e: IOException) {
                // Any IOException while opening, sizing or mapping yields null rather than an
                // exception.
                return null
            }
            return null
        }

        @JvmStatic
        fun rotateTexMatrix(`in`: FloatArray, rotationDegrees: Float) {
            // The matrix calls post-multiply, so translate, rotate, translate back rotates texture
            // coordinates about the centre (0.5, 0.5) instead of the origin. With 180 degrees, (0,
            // 0) maps to (1, 1).
            android.opengl.Matrix.translateM(`in`, 0, .5f, .5f, 0f)
            android.opengl.Matrix.rotateM(`in`, 0, rotationDegrees, 0f, 0f, 1f)
            android.opengl.Matrix.translateM(`in`, 0, -.5f, -.5f, 0f)
        }

        @JvmStatic
        fun flipTexMatrix(`in`: FloatArray) {
            // Same sandwich with a y scale of -1, which maps y to 1 - y and leaves x alone; for
            // example (0.3, 0.2) becomes (0.3, 0.8).
            android.opengl.Matrix.translateM(`in`, 0, 0f, .5f, 0f)
            android.opengl.Matrix.scaleM(`in`, 0, 1f, -1f, 1f)
            android.opengl.Matrix.translateM(`in`, 0, -0f, -.5f, 0f)
        }

        /**
         * Sets up the ImageAnalysis Pigeon APIs for communication between Android and Dart.
         *
         *
         * Sets the message handler to handle messages from Dart.
         *
         * @param binaryMessenger Used to create a [MessageChannel].
         * @param imageAnalysisApiImpl Handles communication between Android and Dart.
         */
        @JvmStatic
        fun setUpImageAnalysisChannels(
            binaryMessenger: ChannelMessenger,
            imageAnalysisApiImpl: CameraHostApi?
        ) {
            // One codec serves all four channels: the implementation's registrar codec when
            // present, otherwise a default handler built with argument 1.
            val codec: ChannelCodec<Any?> =
                if (imageAnalysisApiImpl != null) imageAnalysisApiImpl.registrar.codec()
                else PigeonDefaultHandler(1)
            var channel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.pigeon_defaultConstructor",
                    codec,
                    null)
            // The integer passed to PigeonAnalyzerHandler picks the operation (0 to 3, in channel
            // order). With a null implementation every channel's handler is set to null, which
            // tears the channels down.
            if (imageAnalysisApiImpl != null) {
                channel.setMessageHandler(PigeonAnalyzerHandler(imageAnalysisApiImpl, 0))
            } else {
                channel.setMessageHandler(null)
            }
            var channel2 =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setAnalyzer",
                    codec,
                    null)
            if (imageAnalysisApiImpl != null) {
                channel2.setMessageHandler(PigeonAnalyzerHandler(imageAnalysisApiImpl, 1))
            } else {
                channel2.setMessageHandler(null)
            }
            var channel3 =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.clearAnalyzer",
                    codec,
                    null)
            if (imageAnalysisApiImpl != null) {
                channel3.setMessageHandler(PigeonAnalyzerHandler(imageAnalysisApiImpl, 2))
            } else {
                channel3.setMessageHandler(null)
            }
            var channel4 =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setTargetRotation",
                    codec,
                    null)
            if (imageAnalysisApiImpl != null) {
                channel4.setMessageHandler(PigeonAnalyzerHandler(imageAnalysisApiImpl, 3))
                // The early return means the final null assignment runs only when there is no
                // implementation.
                return
            }
            channel4.setMessageHandler(null)
        }

        @JvmStatic
        fun noCurrentUserError(): AuthError {
            // Fixed code and message for calls that need a signed-in user; there are never
            // details.
            return AuthError(
                "NO_CURRENT_USER",
                "No user currently signed in.",  /* details= */
                null)
        }

        @JvmStatic
        fun invalidCredentialError(): AuthError {
            return AuthError(
                "INVALID_CREDENTIAL",
                "The supplied auth credential is malformed, has expired or is not currently supported.",  /* details= */
                null
            )
        }

        @JvmStatic
        fun createCacheTempFile(context: Context): File? {
            // Without a cache directory there is nowhere to create the file, so null is returned
            // at once.
            val cDir = context.cacheDir ?: return null
            // Pid and tid in the prefix keep concurrent processes and threads apart. Suffixes 0 to
            // 99 are tried in turn, and createNewFile succeeds only for a name not yet on disk, so
            // the first free name wins. An IOException on one name moves on to the next, and null
            // comes back once all 100 are taken.
            val prefix =
                ".font" + Process.myPid() + "-" + Process.myTid() + "-"
            for (i in 0..99) {
                val file = File(cDir, prefix + i)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                    // continue
                }
            }
            return null
        }

        @JvmStatic
        fun copyStreamToFile(file: File, inputStream: InputStream): Boolean {
            // Disk writes are allowed on this thread for the copy; the outer finally restores the
            // previous policy on success and failure alike.
            val threadPolicy = StrictMode.allowThreadDiskWrites()
            try {
                var out: FileOutputStream? = null
                try {
                    // append is false, so any existing content in the file is replaced.
                    out = FileOutputStream(file, false)
                    val buf = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks until read returns -1. The input stream is not
                    // closed here; the caller owns it.
                    while (inputStream.read(buf).also { len = it } != -1) {
                        out.write(buf, 0, len)
                    }
                    return true
                } catch (e: IOException) {
                    Log.e(
                        "TypefaceCompatUtil",
                        "Error copying resource contents to temp file: " + e.message
                    )
                    // IOException is logged and reported as false; the output stream is closed by
                    // the finally block on every path.
                    return false
                } finally {
                    closeQuietly(out)
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy)
            }
        }

        /**
         * closeQuietly closes a Closeable and ignores its IOException
         *
         * @param closeable Closeable to close
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                // A null argument is ignored and an IOException from close is swallowed; any other
                // exception still propagates.
                closeable?.close()
            } catch (e: IOException) {
            }
        }

        /**
         * copyRawResourceToFile copies a raw resource into a file
         *
         * @param file     to copy the resource to
         * @param res      in app resources
         * @param id       raw resource id to copy
         * @return true if success
         */
        @JvmStatic
        fun copyRawResourceToFile(file: File, res: Resources, id: Int): Boolean {
            var `is`: InputStream? = null
            try {
                // The resource stream is closed in the finally block whether or not the copy
                // succeeded; an unknown id throws from openRawResource before any copy starts.
                `is` = res.openRawResource(id)
                return copyStreamToFile(file, `is`)
            } finally {
                closeQuietly(`is`)
            }
        }


        @JvmStatic
        fun describeThrowable(throwable: Throwable): List<Any?> {
            // Always three elements in the same order: AuthError supplies its own code,
            // message and details, while any other throwable gives its simple class name, its
            // toString, and its cause with a stack trace.
            return if (throwable is AuthError) {
                throwable.run { listOf(code, message, details) }
            } else {
                listOf(
                    throwable.javaClass.simpleName,
                    throwable.toString(),
                    "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable)
                )
            }
        }

        @JvmStatic
        fun toAuthError(exception: Exception?): AuthError {
            if (exception == null) {
                // A null exception gives code UNKNOWN with null message and null details, unlike
                // the fallback path, which returns an empty details map.
                return AuthError("UNKNOWN", null, null)
            }
            var code = "UNKNOWN"
            var message = exception.message
            val details = HashMap<String, Any?>()
            // Derive error code and details according to thrown exception type.
            if (exception is MultiFactorAuthException) {
                val multiFactorException = exception
                val info = multiFactorException.resolver
                val mfe: MutableMap<String, Any> = HashMap()
                val hints = info.hints()
                val user = info.session
                // Session and resolver are stored under separate random UUIDs so a later call can
                // find them from the ids put in the details map. Each call adds new entries.
                val userKey = UUID.randomUUID().toString()
                AuthStateRegistry.multiFactorSessions.put(userKey, user)
                val resolverKey = UUID.randomUUID().toString()
                AuthStateRegistry.multiFactorResolvers.put(resolverKey, info)
                val serializedHints: MutableList<Any?> = ArrayList()
                // Each converted hint is flattened to a list so the details map holds only plain
                // values.
                for (hint in AuthConverters.toMultiFactorHints(hints)) {
                    serializedHints.add(hint.toList())
                }
                // The app name placed in the details is read only after verifyActive returns.
                val app = FirebaseAuth.getInstance(FirebaseAppRef.fromApp(info.appName)).a
                app.ensureInitialized()
                mfe["appName"] = app.name
                mfe["multiFactorHints"] = serializedHints
                mfe["multiFactorSessionId"] = userKey
                mfe["multiFactorResolverId"] = resolverKey
                return AuthError(multiFactorException.errorCode, multiFactorException.localizedMessage, mfe)

            } else if (!((exception is NetworkRequestException) || ((exception.cause
                        ?: 0) is NetworkRequestException))
            ) {
                if (!((exception is FirebaseApiException) || ((exception.cause
                            ?: 0) is FirebaseApiException))) {
                    if (!((exception is TooManyRequestsException) || ((exception.cause
                                ?: 0) is TooManyRequestsException))) {
                        // A phone auth credential built without verification proof is reported as an
                        // invalid verification code.
                        if (exception.message != null && exception.message!!
                                .startsWith("Cannot create PhoneAuthCredential without either verificationProof")
                        ) {
                            return AuthError(
                                "invalid-verification-code",
                                "The verification ID used to create the phone auth credential is invalid.",
                                null
                            )
                        } else if (message != null && message.contains(
                                "User has already been linked to the given provider."
                            )
                        ) {
                            return AuthError(
                                "PROVIDER_ALREADY_LINKED",
                                "User has already been linked to the given provider.",
                                null
                            )
                        } else {
                            // Fallback: code comes from FirebaseAuthError, the message is replaced
                            // by a timeout's reason, and a credential exception adds email and the
                            // converted updated credential when present. Any other type keeps
                            // UNKNOWN, its own message and empty details.
                            if (exception is FirebaseAuthError) {
                                code = exception.errorCode
                            }
                            if (exception is FirebaseAuthTimeout) {
                                message = exception.reason
                            }
                            if (exception is FirebaseAuthCredentialException) {
                                if (exception.email != null) {
                                    details["email"] = exception.email
                                }
                                if (exception.updatedCredential != null) {
                                    details["authCredential"] = AuthConverters.toCredentialMap(exception.updatedCredential)
                                }
                            }
                        }
                    } else {
                        return AuthError(
                            "too-many-requests",
                            "We have blocked all requests from this device due to unusual activity. Try again later.",
                            null
                        )
                    }
                } else {
                    return AuthError("api-not-available", "The requested API is not available.", null)
                }
            } else {
                return AuthError(
                    "network-request-failed",
                    "A network error (such as timeout, interrupted connection or unreachable host) has occurred.",
                    null
                )
            }
            return AuthError(code, message, details)
        }

    @JvmStatic
    fun parsePollFromJson(jsonObject: JsonObject): PollData {
    // Per-field rule for every key below: a missing key or JsonNullValue gives null silently, a
    // JsonText is parsed with inflate, and any other element logs a warning and gives null. For
    // example, "poll_id": "abc" fails toLongOrNull and ends up as -1.
    val pollId = if (jsonObject.has("poll_id")) {
    jsonObject.get(
    "poll_id"
    ).let { if (it is JsonPrimitive) inflate<Long>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", Long::class.javaObjectType, it)); null } }
} else null
        // Absent or unparseable numeric fields become -1 rather than null.
        val effectivePollId = pollId ?: -1L
    val id = if (jsonObject.has("id")) {
    jsonObject.get(
    "id"
    ).let { if (it is JsonPrimitive) inflate<Long>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", Long::class.javaObjectType, it)); null } }
} else null
        val effectiveId = id ?: -1L
    val text = if (jsonObject.has("text")) {
    jsonObject.get(
    "text"
    ).let { if (it is JsonPrimitive) inflate<String>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, it)); null } }
} else null
        // Missing text falls back to this fixed placeholder string.
        val effectiveText = text ?: "POLL_OPTION_DEFAULT_TEXT"
    val voters = if (jsonObject.has("voters")) {
    // Besides JsonText, voters also accepts a JsonList element directly.
    jsonObject.get(
    "voters"
    ).let { if (it is JsonPrimitive) inflate<JsonArray>(it.asString) else if (it is JsonArray) it else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", JsonArray::class.java, it)); null } }
} else null
        // List items that are not JsonMap are skipped; a missing or null voters field gives an
        // empty list.
        val processedVoters = voters?.let { list -> list.mapNotNull { if (it is JsonObject) ChatUser(it) else null } } ?: listOf()
    // Unlike the other fields, createdBy has no default and may reach PollData as null.
    val createdBy = if (jsonObject.has("created_by")) {
    jsonObject.get(
    "created_by"
    ).let { if (it is JsonPrimitive) inflate<String>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, it)); null } }
} else null
    val createdAt = if (jsonObject.has("created_at")) {
    jsonObject.get(
    "created_at"
    ).let { if (it is JsonPrimitive) inflate<Long>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", Long::class.javaObjectType, it)); null } }
} else null
        val effectiveCreatedAt = createdAt ?: -1L
    val voteCount = if (jsonObject.has("vote_count")) {
    jsonObject.get(
    "vote_count"
    ).let { if (it is JsonPrimitive) inflate<Long>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", Long::class.javaObjectType, it)); null } }
} else null
        val effectiveVoteCount = voteCount ?: -1L
    val updatedAt = if (jsonObject.has("updated_at")) {
    jsonObject.get(
    "updated_at"
    ).let { if (it is JsonPrimitive) inflate<Long>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", Long::class.javaObjectType, it)); null } }
} else null
        val effectiveUpdatedAt = updatedAt ?: -1L
    val ts = if (jsonObject.has("ts")) {
    jsonObject.get(
    "ts"
    ).let { if (it is JsonPrimitive) inflate<Long>(it.asString) else { if (it !is JsonNull) GimLogger.warn(ErrorMessages.format("Json parse expected: ", Long::class.javaObjectType, it)); null } }
} else null
        val effectiveTs = ts ?: -1L
        // Arguments are positional, so their order must match the PollData constructor.
        return PollData(
    effectivePollId,
    effectiveId,
    effectiveText,
    processedVoters,
    createdBy,
    effectiveCreatedAt,
    effectiveVoteCount,
    effectiveUpdatedAt,
    effectiveTs
        )
    }
    }

    /**
     * Margin in modules, used only when the hints carry no MARGIN entry.
     */
    open fun defaultMargin(): Int {
        return 10
    }

    /**
     * Renders the encoded contents as a one-row pattern scaled to at least 200 pixels wide and
     * 200 pixels high, centred with the requested margin.
     */
    override fun encode(contents: String, format: Int, hints: EnumMap<EncodeHint, Any>): BitGrid {
        // Empty contents are rejected before any encoding work.
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }
        val defaultMargin = defaultMargin()
        val marginHint = EncodeHint.MARGIN
        val sidesMargin =
            if (hints.containsKey(marginHint)) Integer.parseInt(hints[marginHint]!!.toString()) else defaultMargin
        val code = encodeContents(contents)
        val inputWidth = code.size
        // The margin is counted once in fullWidth. Example: 67 modules and margin 10 give
        // fullWidth 77, outputWidth 200, multiple 200 / 77 = 2 and leftPadding (200 - 134) / 2 =
        // 33, so bars fill columns 33 to 166.
        val fullWidth = sidesMargin + inputWidth
        val outputWidth = Math.max(200, fullWidth)
        // The height is always 200 pixels.
        val outputHeight = Math.max(1, 200)
        // Integer division floors the scale, so the scaled code always fits and the leftover width
        // is split evenly for centring. When fullWidth exceeds 200, the output width equals
        // fullWidth and the multiple is 1.
        val multiple = outputWidth / fullWidth
        var leftPadding = (outputWidth - inputWidth * multiple) / 2
        val output = BitGrid(outputWidth, outputHeight)
        var inputX = 0
        while (inputX < inputWidth) {
            // Each true module fills a block multiple pixels wide across the full height; false
            // modules leave their block unset.
            if (code[inputX]) {
                output.setRegion(leftPadding, 0, multiple, outputHeight)
            }
            inputX++
            leftPadding += multiple
        }
        return output
    }

    /**
     * Implementations may throw IOException, which passes on to the caller.
     */
    @Throws(IOException::class)
    abstract fun writeBytes(value: ByteArray, offset: Int, length: Int)

    /**
     * These table and node operations carry no behaviour in this class; each subclass defines
     * them.
     */
    abstract fun setRangeOptions(table: Table, bound1: Range2, bound2: Range2): Boolean

    abstract fun putValue(table: Table, key: Any?, value: Any?): Boolean

    abstract fun replaceNode(table: Table, a: Node, b: Node): Boolean

    /** Encodes the contents into one boolean per module, true for a bar. */
    abstract fun encodeContents(contents: String): BooleanArray

    abstract fun swapNodes(a: Node, b: Node)

    abstract fun assignOwner(node: Node, owner: Thread)
}

/** Converts the content of a JSON primitive to the requested type; other types yield null. */
private inline fun <reified T> inflate(content: String): T? {
    // Dispatch uses the reified class, so each call site selects one parser. inflate<Long>("12")
    // gives 12 and inflate<Long>("1.5") gives null. Boolean accepts only exact "true" or "false",
    // Char only a one-character string, and any unlisted type gives null.
    return when (T::class) {
        Byte::class -> content.toByteOrNull() as T?
        Short::class -> content.toShortOrNull() as T?
        Int::class -> content.toIntOrNull() as T?
        Long::class -> content.toLongOrNull() as T?
        Float::class -> content.toFloatOrNull() as T?
        Double::class -> content.toDoubleOrNull() as T?
        BigDecimal::class -> content.toBigDecimalOrNull() as T?
        BigInteger::class -> content.toBigIntegerOrNull() as T?
        Char::class -> content.singleOrNull() as T?
        String::class -> content as T?
        Boolean::class -> content.toBooleanStrictOrNull() as T?
        else -> null
    }
}
