/* The message event callback under the name its forwarders use. */
package app.chat.handler

typealias MessageEventForwarder = app.chat.callback.MessageEventCallback
