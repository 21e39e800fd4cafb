/* A message list's listener is the SDK's list result listener (onResult = handleQueryResult). */
package app.callback

typealias ChannelResultListener = app.listener.ListResultListener
