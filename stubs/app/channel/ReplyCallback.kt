/* Stand-in names for Flutter's BasicMessageChannel.Reply and MessageHandler, as CallbackDispatcher implements them. */
package app.channel

typealias ReplyCallback = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>

typealias MessageHandler = io.flutter.plugin.common.BasicMessageChannel.MessageHandler<Any?>
