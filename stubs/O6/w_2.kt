/* Flutter's BasicMessageChannel under its shrunk name (O6.w_2): T sets the channel's message handler (null clears it). */
package O6

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class w_2(messenger: BinaryMessenger, name: String, codec: MessageCodec<Any?>, taskQueue: BinaryMessenger.TaskQueue?) {
    private val channel = BasicMessageChannel(messenger, name, codec, taskQueue)

    fun T(handler: BasicMessageChannel.MessageHandler<Any?>?) = channel.setMessageHandler(handler)
}
