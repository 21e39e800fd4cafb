/*
 * Runs one of four unrelated jobs, chosen by `type`, with the four `Any?` slots holding that job's
 * arguments. `run()` casts the slots back to concrete types, so the slot order used when building
 * an instance must match the branch. Type 0 finishes an upload, type 1 configures a channel, type
 * 2 delivers a received message to handlers, and any other type resolves a tracking id.
 * `connected` is reused with a different meaning in each branch.
 */
package app.chat.sync

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.activityresult.TrackIdListener
import app.channel.ChannelConfig
import app.command.CommandRequest
import app.device.DeviceIdCallable
import app.exception.ApiException
import io.reactivex.internal.functions.Functions
import app.jobs.IdCallable
import app.message2.BaseMessage2
import app.message2.MessageBody
import app.message2.SendState
import app.user.Sender
import app.observer.TrackIdObserver
import app.prefs.ChannelHandlerRegistry
import app.scope.ChannelScope
import app.tracking2.TrackingHelper
import app.upload.UploadBlockA
import app.upload.UploadBlockB
import app.upload.UploadHandler
import app.registry.Registry
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.internal.operators.single.SingleResumeNext
import io.reactivex.internal.operators.single.SingleTimeout
import app.message.ClientSupport
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/**
 * A slot holding the wrong type makes `run()` throw ClassCastException, because the casts to
 * non-null types are unchecked until then.
 */
class DispatchTask(
    val subject: Any?,
    val first: Any?,
    val connected: Boolean,
    val second: Any?,
    val third: Any?,
    val type: Int
) : Runnable {
    /**
     * Fills the slots for type 2 as prefs, schema, channel, message.
     */
    constructor(prefs: ChannelHandlerRegistry, connected: Boolean, schema: Sender, channel: BaseChannel, message: BaseMessage2) : this(
        prefs,
        schema,
        connected,
        channel,
        message,
        2
    )

    /**
     * The slot order differs from the parameter order: `pinnedKeys` goes to `second` and
     * `anonymous` to `third`, where branch 1 reads them back.
     */
    constructor(config: ChannelConfig, suggested: ArrayList<*>, pinnedKeys: ArrayList<*>, connected: Boolean, anonymous: String) : this(
        config,
        suggested,
        connected,
        pinnedKeys,
        anonymous,
        1
    )

    override fun run() {
        // type selects which of the combined tasks runs
        when (type) {
            0 -> {
                // `exception` and `request` may be null, but `listener` and `tempMsg` must not be.
                // A null `exception` means success.
                val exception = subject as ApiException?
                val request = first as CommandRequest?
                val listener = second as UploadHandler
                val uiScope = listener.scope as ChannelScope
                val tempMsg = third as MessageBody

                if (exception == null) {
                    val freshMsg: MessageBody? =
                        request?.let { ClientSupport.createMessageFromCommand(it) } as? MessageBody
                    freshMsg?.apply { sendingStatus = SendState.SUCCEEDED }
                    // Both blocks get the same listener and message, with the arguments in
                    // opposite order, and run in the listener's scope.
                    if (connected) {
                        uiScope.launch(block = UploadBlockA(freshMsg, listener))
                    } else {
                        uiScope.launch(block = UploadBlockB(listener, freshMsg))
                    }
                } else {
                    val errCode = exception.code
                    // On failure the message comes from `tempMsg` via `getImpl`, is marked FAILED
                    // with the server code, and `onFailure` receives both the original and this
                    // result.
                    val freshMsg: MessageBody? =
                        ClientSupport.copyMessage(tempMsg) as? MessageBody
                    freshMsg?.sendingStatus = SendState.FAILED
                    freshMsg?.errorCode = errCode
                    listener.onFailure(tempMsg, freshMsg, exception)
                }
            }

            1 -> {
                val config = subject as ChannelConfig
                val suggested = first as ArrayList<*>
                val pinnedKeys = second as ArrayList<*>
                val anonymous = third as String

                // The last argument of `configure` is always null here.
                config.configure(suggested, pinnedKeys, connected, anonymous, null)
            }

            2 -> {
                val prefs = subject as ChannelHandlerRegistry
                val schema = first as Sender
                val channel = second as BaseChannel
                val message = third as BaseMessage2

                // The schema is applied only when `connected` is true; handlers are notified
                // either way.
                if (connected) {
                    Registry.register(schema)
                }

                prefs.handlers.values.forEach { handler ->
                    // deliver only while the channel url is present in OpenChannel's map
                    val isSubscribed = OpenChannel.channelsByUrl[channel.url] != null
                    if (isSubscribed) handler.onMessageReceived(channel, message)

                    if (message.isMentioned) {
                        handler.javaClass
                    }
                }
            }

            else -> {
                val tracker = subject as TrackingHelper
                val context = first as Context
                val tracker2 = second as TrackIdListener
                val executor = third as ExecutorService
                // A null or empty stored id starts the asynchronous chain; any other value goes
                // straight to `onTrackId`.
                val trackId = TrackingHelper.getTrackId(context)

                if (TextUtils.isEmpty(trackId)) {
                    // Track-id source chain; a random Base64 UUID is the value used on error
                    val primary = SingleFromCallable(IdCallable(16))
                    val unit = TimeUnit.SECONDS
                    val timerScheduler = Schedulers.computation()
                    ObjectHelper.requireNonNull(unit, "unit is null")
                    ObjectHelper.requireNonNull(timerScheduler, "scheduler is null")
                    // The `IdCallable` source is wrapped with the computation scheduler, then
                    // paired with the device-id source through `FallbackMapper`.
                    val timed = SingleTimeout(primary, 5L, unit, timerScheduler, null)
                    val fallback = SingleFromCallable(DeviceIdCallable(context))
                    val withFallback = SingleResumeNext(timed, Functions.justFunction(fallback))
                    val encodedId = Base64.encodeToString(
                        UUID.randomUUID().toString().toByteArray(), Base64.NO_WRAP
                    )
                    ObjectHelper.requireNonNull(encodedId, "value is null")
                    val withDefault = SingleOnErrorReturn(withFallback, null, encodedId)
                    withDefault
                        .subscribeOn(if (connected) Schedulers.trampoline() else Schedulers.io())
                        .observeOn(if (connected) Schedulers.trampoline() else AndroidSchedulers.mainThread())
                        .subscribe(TrackIdObserver(tracker, tracker2, context))
                } else {
                    tracker2.onTrackId(trackId)
                }

                // The shutdown happens on both paths, after the chain is subscribed; `shutdown`
                // does not cancel tasks already submitted.
                executor.shutdown()
            }
        }
    }
}
