/* Holds the SDK's one registry of channel handlers. */
package app.session

import app.prefs.ChannelHandlerRegistry

object HandlerRegistry {
    @JvmField
    val registry = ChannelHandlerRegistry()
}
