/* Stand-in name for Flutter's BasicMessageChannel.Reply, as a message handler receives it. */
package app.support

typealias ChannelReply = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>
