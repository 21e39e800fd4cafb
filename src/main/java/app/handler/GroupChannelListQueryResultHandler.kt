/* The channel list query's result handler is the SDK's list result listener. */
package app.handler

typealias GroupChannelListQueryResultHandler = app.listener.ListResultListener
