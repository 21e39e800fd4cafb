/* The channel handler as TaskRunnable's channel-metadata events name it. */
package app.chat

typealias ChatObserver = MessageHandler
