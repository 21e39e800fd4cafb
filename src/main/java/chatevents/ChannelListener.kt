/* The channel handler as PigeonDispatchTask's channel events name it. */
package chatevents

typealias ChannelListener = app.chat.MessageHandler
