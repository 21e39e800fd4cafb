/*
 * Merged callback: kind 1 is CameraX's flash-wait resolver (the flash control, the camera's
 * scheduler and the timeout); kind 4 is the getChannel callback of loadPreviousMessages, which loads
 * `size` messages (30 when absent) before the timestamp and replies with them.
 */
package G

import app.chat.sync.GroupChannel
import app.chat.sync.MessageListLoader
import app.exception.ApiException
import app.listener.ChannelResultListener
import app.query.MessageParams
import app.task.TaskRunner
import chat.bridge.ChatResultHandler
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class FlashWaitOrPreviousMessagesCallback private constructor(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : f0.j_2, ChannelResultListener {
    constructor(flashControl: f0.l_2, scheduler: ScheduledExecutorService, timeoutMillis: Long, kind: Int) :
        this(kind, flashControl, scheduler, timeoutMillis)

    constructor(result: MethodChannel.Result, timestamp: Long, size: Int?, kind: Int) : this(kind, result, timestamp, size)

    /** Kind 1: the wait ends with null when the timeout passes. */
    override fun e(completer: f0.i_2): Any {
        val scheduler = second as ScheduledExecutorService
        scheduler.schedule({ completer.a(null) }, third as Long, TimeUnit.MILLISECONDS)
        return "OnScreenFlashUiApplied"
    }

    override fun handleChannelResult(channel: GroupChannel?, error: ApiException?) {
        val result = first as MethodChannel.Result
        if (error != null || channel == null) {
            result.error("CHANNEL_ERROR", error?.message, null)
            return
        }
        val params = MessageParams()
        params.prevLimit = (third as Int?) ?: 30
        TaskRunner.execute(MessageListLoader(channel, second as Long, params, ChatResultHandler(result, 10)))
    }
}
