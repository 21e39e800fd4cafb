/*
 * Posted by MessageCache with the results of a message upsert (kind 9); the app registers no
 * listener for them, so running it hands them nowhere. The companion holds AutoResender's resend
 * pass.
 */
package app.task

import app.cache.ChannelCache
import app.cache.MessageUpsertResult
import app.exception.ApiException
import app.json.ResendResult
import app.listener.MessageResultListener
import app.logging.GimLogger
import app.message2.BaseMessage2
import app.message2.MessageBody
import app.sync2.AutoResendableFailed
import app.sync2.AutoResender
import app.sync2.NonAutoResendableFailed
import app.sync2.Succeeded
import java.util.concurrent.CountDownLatch

class TaskDispatcher(val results: List<MessageUpsertResult>, @JvmField val kind: Int) : Runnable {
    override fun run() {
    }

    companion object {
        /**
         * While the resender runs, its queue's head is sent again through its channel and waited
         * for. A sent message, or one that failed for good, leaves the queue; a failure that may
         * still be auto-resent ends the pass and keeps the message for the next connect.
         */
        @JvmStatic
        internal fun resendAll(resender: AutoResender) {
            while (resender.running.get()) {
                val message = resender.queue.peek() ?: return
                val outcome = resend(message)
                GimLogger.debugException(null, "AUTO_RESENDER", "resent: $outcome")
                if (outcome is AutoResendableFailed) return
                resender.queue.remove(message)
            }
        }

        private fun resend(message: BaseMessage2): ResendResult {
            val channel = ChannelCache.getChannel(message.channelUrl)
            val body = message as? MessageBody
            val params = body?.params
            if (channel == null || body == null || params == null) {
                return NonAutoResendableFailed(message, ApiException("No channel or send params to resend the message with."))
            }
            val done = CountDownLatch(1)
            var sent: MessageBody? = null
            var failure: ApiException? = null
            channel.sendMessage(params, body, object : MessageResultListener {
                override fun handleMessageSent(message: MessageBody?, error: ApiException?) {
                    sent = message
                    failure = error
                    done.countDown()
                }
            })
            done.await()
            val error = failure ?: return Succeeded(sent ?: message)
            return if (sent?.shouldAutoResend() == true) {
                AutoResendableFailed(sent!!, error)
            } else {
                NonAutoResendableFailed(sent, error)
            }
        }
    }
}
