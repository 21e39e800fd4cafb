/*
 * The app's start: a Flutter activity whose engine gets every plugin that the build holds, as the
 * generated plugin registrant of a Flutter app adds them, and the chat method channel that
 * CallbackDispatcher answers. The activity keeps the chat state that the handlers share: the message
 * stream's sink, the channel list queries and the blocked-user query.
 */
package com.gamania.cosmate

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import overscroll.pop.OverscrollPopPlugin

class MainActivity : FlutterActivity() {
    /** The sink of the "vyin_chat_message_stream" event stream while Dart listens; null otherwise. */
    @JvmField var messageEventSink: EventChannel.EventSink? = null
    @JvmField var messageStreamRegistered = false
    @JvmField var isDemo = false

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(OverscrollPopPlugin())
    }

    companion object {
        /** The chat method channel's name. */
        const val CHAT_CHANNEL = "vyin_chat"

        /** One static under two names: Java reads STATE, Kotlin reads state. */
        @JvmField var STATE = 0
        val state: Int get() = STATE
    }
}
