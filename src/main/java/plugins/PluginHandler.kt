/*
 * Serves several callback roles from one class, and the kind given at construction chooses the
 * branch. Its roles are creating a Surface backed by a detached SurfaceTexture for a render
 * target, listing media extractors, looking up optional decoder extractors by reflection, and
 * answering message-channel calls. Channel handlers either respond directly or wrap the result for
 * a task completion listener, and they turn thrown errors into list replies. Apart from kind, no
 * state is kept.
 */
package plugins

import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import app.auth.util.CameraRef
import app.auth.util.MultiplexedCallback
import app.auth.util.RenderTarget
import app.auth.util.Reply
import app.auth.util.StringHelper
import app.auth.util.SurfaceHandler
import app.dispatch2.TokenRunnable
import app.player.AdtsExtractor
import channels.PigeonError
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessaging
import components.ComponentProvider
import components.ComponentRegistry
import containers.BoxExtractor
import extractors.Extractor
import extractors.Registrar
import handlers.ConfigListener
import handlers.ConfigProvider
import outcome.ResultUtil
import pigeon.PigeonWrapper
import results.ResultWrapper
import surfaces.SurfaceCallback
import tasks.Provider2
import java.lang.reflect.Constructor

class PluginHandler : ConfigProvider, Provider2, SurfaceHandler, ComponentProvider, Registrar,
    ConfigListener {

    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * The first argument is ignored; only kind is kept.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(obj: Any?, kind: Int) : this(kind)

    override fun setupSurface(h: RenderTarget) {
        // Uses texture name 0. The buffer size is set to the target's size before the texture is
        // detached from the GL context, and both the surface and the texture go to the
        // SurfaceCallback handed to the target.
        val surfaceTexture = SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(h.size.width, h.size.height)
        surfaceTexture.detachFromGLContext()
        val surface: Surface = Surface(surfaceTexture)
        h.provideSurface(
            surface,
            CameraXExecutors.mainThreadExecutor(),
            SurfaceCallback(0, surface, surfaceTexture)
        )
    }

    override fun getComponents(beans: ComponentRegistry): Any? {
        return FirebaseInstallationsRegistrar.a(beans)
    }

    override fun createExtractors(): Array<Extractor> {
        return when (this.kind) {
            // Kind 17 yields a BoxExtractor, and every other kind yields an AdtsExtractor.
            17 -> arrayOf<Extractor>(BoxExtractor())
            else -> arrayOf<Extractor>(AdtsExtractor())
        }
    }

    /**
     * Errors are ignored.
     */
    override fun onError(exc: Exception) {
    }

    fun getExtractorConstructor(): Constructor<out Extractor>? {
        // Kind 12 returns the FLAC extractor's int constructor only when FlacLibrary.isAvailable
        // returns true, and null otherwise; any other kind returns MidiExtractor's no-argument
        // constructor. A missing class throws ClassNotFoundException, which is not caught here.
        return when (this.kind) {
            12 -> {
                val isAvailable = Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod(
                    "isAvailable"
                )
                if (java.lang.Boolean.TRUE == isAvailable.invoke(null)) {
                    Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(
                        Extractor::class.java
                    ).getConstructor(Int::class.javaPrimitiveType)
                } else null
            }
            else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(
                Extractor::class.java
            ).getConstructor()
        }
    }

    override fun handleNewInstance(event: Any?) {
        // Only the channel name in the error text differs between kinds; any kind not listed,
        // including 23, names CameraInfo.
        when (this.kind) {
            21 -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'."
            )
            22 -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'."
            )
            24 -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'."
            )
            25 -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'."
            )
            26 -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'."
            )
            27 -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'."
            )
            28 -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'."
            )
            else -> replyToNewInstance(
                event,
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'."
            )
        }
    }

    // A list reply carries an error as code, message and details; anything else means the channel failed.
    private fun replyToNewInstance(event: Any?, connectionError: String) {
        // A list with one element or none is ignored. A longer list must hold at least three,
        // since index 2 is read, and its first two entries must be strings. A non-list event,
        // including null, reports channel-error with the given text.
        if (event is List<*>) {
            if (event.size > 1) {
                val code = event[0] as String
                val message = event[1] as String
                val details = event[2] as String?
                com.bumptech.glide.d_2.g(PigeonError(code, message, details))
            }
        } else {
            StringHelper.reportError("channel-error", connectionError, "")
        }
    }

    override fun handleMessage(message: Any?, result: Reply) {
        when (this.kind) {
            7 -> {
                // Kind 7 answers asynchronously: TokenRunnable runs on messaging.f with a fresh
                // TaskCompletionSource, and the listener on that source's task carries the wrapped
                // result.
                val g = ResultWrapper(result, 0)
                val messaging: FirebaseMessaging = FirebaseMessaging.d()
                val source: TaskCompletionSource<Any?> = TaskCompletionSource<Any?>()
                messaging.f.execute(TokenRunnable(messaging, source, 0))
                source.getTask().addOnCompleteListener(MultiplexedCallback(g, 3))
            }
            8 -> {
                // Kind 8 does the same with the task from b().
                val h = ResultWrapper(result, 1)
                FirebaseMessaging.d().b()
                    .addOnCompleteListener(MultiplexedCallback(h, 2))
            }
            9 -> {
                // Kinds 9 and 10 are identical: a null value is wrapped for the reply, and any
                // throwable is turned into the reply by c_2.b instead.
                val replyMap: Any? = try {
                    PigeonWrapper.wrap(null)
                } catch (th: Throwable) {
                    com.bumptech.glide.c_2.b(th)
                }
                result.reply(replyMap)
            }
            10 -> {
                val replyMap2: Any? = try {
                    PigeonWrapper.wrap(null)
                } catch (th2: Throwable) {
                    com.bumptech.glide.c_2.b(th2)
                }
                result.reply(replyMap2)
            }
            11 -> {
                // The unsupported-method exception goes through d_2.g and ResultUtil.exceptionOf.
                // A non-null exception becomes the error reply; otherwise the reply wraps null.
                val error = ResultUtil.exceptionOf(
                    com.bumptech.glide.d_2.g(NoSuchMethodException("getNotificationSettings is not supported on Android"))
                )
                val replyMapNotification: Any? = if (error != null) {
                    com.bumptech.glide.c_2.b(error)
                } else {
                    PigeonWrapper.wrap(null)
                }
                result.reply(replyMapNotification)
            }
            else -> {
                // The message must be a list whose first element is a CameraRef, and the reply
                // wraps its camera.
                val camera = (message as List<Any?>)[0] as CameraRef
                val replyMap12: Any? = try {
                    PigeonWrapper.wrap(camera.camera)
                } catch (e: Throwable) {
                    // A PigeonError keeps its own code, message and details. Any other throwable
                    // becomes its simple class name, its toString text, and a Cause plus stack
                    // trace string.
                    if (e is PigeonError) {
                        val m = e.message
                        val t: Any? = e.details
                        listOf(e.code, m, t)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            StringHelper.joinParts(
                                "Cause: ",
                                e.cause,
                                ", Stacktrace: ",
                                Log.getStackTraceString(e)
                            ) as Any?
                        )
                    }
                }
                result.reply(replyMap12)
            }
        }
    }

    companion object {
        @JvmStatic
        fun toImageSource(source: Any?): ImageDecoder.Source? {
            // Casts only; a value that is not a Source throws ClassCastException, and null passes
            // through.
            return source as ImageDecoder.Source?
        }

        @JvmStatic
        fun setPreferredColorSpace(options: BitmapFactory.Options, colorSpace: ColorSpace?) {
            // Sets the colour space requested for decoded bitmaps.
            options.inPreferredColorSpace = colorSpace
        }
    }
}
