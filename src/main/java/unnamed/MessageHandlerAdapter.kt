/*
 * The screenshot plugin's host API handler: kind 0 answers Dart's initialize, kind 1 its dispose.
 * The reply is Pigeon's: [null] on success, [class name, message, details] on an error.
 */
package unnamed

import B.ScreenshotWatch
import com.bumptech.glide.describeThrowable
import io.flutter.plugin.common.BasicMessageChannel

class MessageHandlerAdapter(private val pref: ScreenshotWatch, private val kind: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val result: List<Any?> = try {
            if (kind == 0) pref.initialize() else pref.dispose()
            listOf(null)
        } catch (e: Throwable) {
            describeThrowable(e)
        }
        reply.reply(result)
    }
}
