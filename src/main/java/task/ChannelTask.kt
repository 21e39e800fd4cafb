/*
 * Writes one channel to the channel table (kind 20) and returns the channel: CallbackDispatcher's
 * kind 20, under the name the channel cache uses.
 */
package task

typealias ChannelTask = app.dispatch2.CallbackDispatcher
