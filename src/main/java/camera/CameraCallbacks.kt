/*
 * Bundles several callback roles into one object, and the interface method called decides which
 * role runs: activity-result dispatch, capture-request building, step resumption, snapshot-source
 * handling or playback-position notification. The constructors only pack their typed arguments
 * into the untyped holder and extra fields beside an index. Each method casts those fields back to
 * the types it expects. An instance must therefore only receive the call that matches how it was
 * built, since any other call fails with a ClassCastException.
 */
package camera

import android.content.Intent
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.util.Pair
import callback.CallbackRegistry
import callbackimpl.CallbackRegistryImpl
import callbackimpl.ResultHandler
import cameracore.ImageFrame
import cameraimpl.CapturePipeline
import captureconfig.CaptureConfigBuilder
import captureconfig.CaptureConfigData
import captureconfig.CaptureResultData
import captureconfig.MutableOptionBundle
import captureconfig.OptionBundle
import io.flutter.plugin.common.MethodChannel.Result as ChannelResult
import chat.bridge.ChatResultHandler as ResultForwarder
import concurrent.PendingFuture
import deferred.DeferredCall
import app.exception.ApiException
import events.ListenerEvent
import chat.sdk.ThreadPool as SharedExecutors
import futures.AsyncTransform
import futures.FutureUtils
import app.listener.ChannelResultListener
import metadata.ResultFrameInfo
import player.PlaybackListener
import player.PlaybackPosition
import app.query.MessageParams
import requestoptions.RequestOptions
import resolvers.FutureResolver
import results.ResultCallback
import results.ResultLauncher
import sequence.SequenceItem
import app.chat.sync.GroupChannel
import app.chat.sync.MessageListLoader
import stepexec.StepExecutor
import steps.StepState
import support.CameraSupport
import app.task.TaskRunner as BackgroundWorker
import java.util.ArrayList
import java.util.NoSuchElementException
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref

class CameraCallbacks(
    val index: Int,
    val holder: Any?,
    val extra: Any?,
) : ListenerEvent,
    ChannelResultListener,
    DeferredCall,
    ResultCallback,
    AsyncTransform {

    /**
     * Stores the old position in holder and the new one in extra, which is the order invoke relies
     * on when it reports them.
     */
    constructor(index: Int, oldPosition: PlaybackPosition, newPosition: PlaybackPosition) :
        this(index, oldPosition as Any?, newPosition as Any?)

    /**
     * Stores the possibly null registry in holder and the launcher reference in extra, which is
     * the layout onResult reads.
     */
    constructor(registry: CallbackRegistry?, index: Int, launcherRef: Ref.ObjectRef<*>) :
        this(index, registry as Any?, launcherRef as Any?)

    override fun onResult(value: Any?) {
        val registry = holder as CallbackRegistry?
        val ref = extra as Ref.ObjectRef<ResultLauncher?>
        val result = value as Pair<*, *>
        // When no registry was supplied, a new CallbackRegistryImpl is looked up instead, so only
        // that instance's table and the static table can supply a handler.
        val callbackRegistry = registry ?: CallbackRegistryImpl()
        // The pair carries the result code first and the optional data intent second.
        val resultCode = (result.first as Number).toInt()
        val data = result.second as Intent?
        val handler = (callbackRegistry as CallbackRegistryImpl).callbacks[index] as ResultHandler?
        if (handler == null) {
            // Fall back to the handlers registered for the whole process.
            val staticHandler = synchronized(CallbackRegistryImpl.staticLock) {
                CallbackRegistryImpl.staticCallbacks[index] as ResultHandler?
            }
            // If neither the instance table nor the static table has a handler for this index, the
            // result is dropped silently.
            staticHandler?.handle(resultCode, data)
        } else {
            handler.handle(resultCode, data)
        }
        // After dispatch the launcher is unregistered and the reference cleared, so it is released
        // once; a reference that is already cleared returns here.
        val launcher = ref.element ?: return
        synchronized(launcher) {
            launcher.unregister()
            ref.element = null
        }
    }

    /**
     * Turns each capture config into a built request plus a completion future. It then submits all
     * built configs to the camera controller in one call and returns a future that combines every
     * per-config future.
     */
    override fun apply(input: Any?): PendingFuture {
        val pipeline = this.holder as CapturePipeline
        val captureConfigs = extra as ArrayList<*>
        val totalResult = input as TotalCaptureResult
        val controller = pipeline.cameraController
        val futures = ArrayList<Any>()
        val builtConfigs = ArrayList<Any>()
        val iterator = captureConfigs.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                // Submission happens only after the whole list is processed, so an exception while
                // building any config leaves nothing submitted.
                controller.submitCaptureConfigs(builtConfigs)
                return FutureUtils.combine(futures)
            } else {
                val next = iterator.next()
                val config = next as CaptureConfigData
                val builder = CaptureConfigBuilder(config)
                val templateType = config.templateType
                var resultData: CaptureResultData? = null
                // Reuse a buffered zero-shutter-lag frame by feeding it back through the image writer.
                if (templateType == 5) {
                    val zslController = controller.zslController
                    // If either disable flag is set, buffer reuse is skipped and the config falls
                    // through to template selection.
                    if (!zslController.disabledByUser && !zslController.disabledByFlashMode) {
                        val frame = try {
                            // An empty buffer throws NoSuchElementException, which is logged and
                            // treated as having no frame.
                            zslController.imageBuffer.dequeue() as ImageFrame?
                        } catch (e: NoSuchElementException) {
                            CameraSupport.logError("ZslControlImpl", "dequeueImageFromBuffer no such element")
                            null
                        }
                        if (frame != null) {
                            val image = frame.getImage()
                            val imageWriter = controller.zslController.imageWriter
                            if (imageWriter != null && image != null) {
                                val queued = try {
                                    imageWriter.queueInputImage(image)
                                    true
                                } catch (e: IllegalStateException) {
                                    CameraSupport.logError(
                                        "ZslControlImpl",
                                        "enqueueImageToImageWriter throws IllegalStateException = ${e.message}"
                                    )
                                    false
                                }
                                // Only a frame that was queued to the writer and carries
                                // ResultFrameInfo supplies a capture result; any other outcome
                                // leaves resultData null.
                                if (queued) {
                                    val frameInfo = frame.getFrameInfo()
                                    if (frameInfo is ResultFrameInfo) {
                                        resultData = frameInfo.captureResult
                                    }
                                }
                            }
                        }
                    }
                }
                // With a reused result the config's own template is kept, and no template is
                // chosen.
                if (resultData != null) {
                    builder.captureResult = resultData
                } else {
                    // Pick the request template for this capture; -1 keeps the config's own.
                    val template =
                        if (pipeline.template == 3 && !pipeline.legacyMode) 4
                        else if (templateType == -1 || templateType == 5) 2
                        else -1
                    // For example, pipeline template 3 without legacy mode forces 4 whatever the
                    // config's type. Otherwise a config of type 1 yields -1 and keeps 1, while a
                    // type 5 config whose buffer reuse failed becomes 2.
                    if (template != -1) {
                        builder.templateType = template
                    }
                }

                val workarounds = pipeline.workarounds
                // The AE mode override applies only to an instance built with index 0, and it is
                // added as extra request options on top of the config's own.
                if (workarounds.enabled && index == 0 && workarounds.overrideAeMode) {
                    val newBuilder = MutableOptionBundle.create()
                    val key = CaptureRequest.CONTROL_AE_MODE
                    newBuilder.insert(RequestOptions.keyOf(key), 3)
                    builder.addOptions(RequestOptions(OptionBundle.from(newBuilder)))
                }
                // Futures and built configs are appended in step, so the combined future lines up
                // one to one with the submitted list.
                futures.add(CameraSupport.toFuture(FutureResolver(23, pipeline, builder)))
                builtConfigs.add(builder.build())
            }
        }
    }

    override fun call(): Any? {
        val callback = holder as StepState
        val item = extra as SequenceItem
        (callback.executor as StepExecutor).runFrom(item, index + 1, false)
        return null
    }

    override fun handleChannelResult(source: GroupChannel?, error: ApiException?) {
        val callback = holder as ChannelResult
        val startTime = extra as Long?
        if (error != null || source == null) {
            callback.error(
                "CHANNEL_ERROR",
                error?.message,
                null
            )
        } else {
            val resolverRequest = MessageParams()
            resolverRequest.prevLimit = index
            val executor: ExecutorService = SharedExecutors.executor
            // The request carries this instance's index, and results reach the channel through the
            // forwarder. When no start time was stored, the current wall-clock time becomes the
            // time the messages are loaded from.
            BackgroundWorker.execute(
                MessageListLoader(
                    source,
                    startTime?.toLong() ?: System.currentTimeMillis(),
                    resolverRequest,
                    ResultForwarder(
                        callback,
                        10
                    )
                )
            )
        }
    }

    /**
     * Passes the index together with the old position from holder and the new one from extra.
     */
    override fun invoke(listener: Any?) {
        (listener as PlaybackListener).onPositionChanged(index, holder as PlaybackPosition, extra as PlaybackPosition)
    }
}
