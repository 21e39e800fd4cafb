/*
 * The app's start: a Flutter activity whose engine gets every plugin that the build holds, as the
 * generated plugin registrant of a Flutter app adds them, and the chat method channel that
 * CallbackDispatcher answers. The activity keeps the chat state that the handlers share: the message
 * stream's sink, the channel list queries and the blocked-user query.
 */
package com.gamania.cosmate

import analytics.AnalyticsHolder
import app.channel.query.GroupChannelListQuery
import app.chat.CallbackDispatcher
import app.crash.CrashlyticsBridge
import app.media2.MediaSaverPlugin
import app.selledor.ScreenShotCallbackFixPlugin
import blocking.BlockedUserListQuery
import dorlelio.tracker.DorlelioTrackerPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import overscroll.pop.OverscrollPopPlugin
import push.flutter.MetaArray

class MainActivity : FlutterActivity() {
    /** The sink of the "vyin_chat_message_stream" event stream while Dart listens; null otherwise. */
    @JvmField var messageEventSink: EventChannel.EventSink? = null
    val eventEmitter: EventChannel.EventSink? get() = messageEventSink
    @JvmField var messageStreamRegistered = false
    @JvmField var isDemo = false

    /** The channel list queries that initChannelQuery stores and loadNextChannelPage pages through, by type. */
    @JvmField var normalChannelQuery: GroupChannelListQuery? = null
    @JvmField var normalTempChannelQuery: GroupChannelListQuery? = null
    @JvmField var allChannelQuery: GroupChannelListQuery? = null
    @JvmField var allTempChannelQuery: GroupChannelListQuery? = null
    @JvmField var searchChannelQuery: GroupChannelListQuery? = null
    @JvmField var blockedUserQuery: BlockedUserListQuery? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(OverscrollPopPlugin())
        flutterEngine.plugins.add(DorlelioTrackerPlugin())
        flutterEngine.plugins.add(MetaArray())
        flutterEngine.plugins.add(MediaSaverPlugin())
        flutterEngine.plugins.add(ScreenShotCallbackFixPlugin())
        flutterEngine.plugins.add(FlutterFirebaseCorePlugin())
        flutterEngine.plugins.add(AnalyticsHolder())
        flutterEngine.plugins.add(CrashlyticsBridge())
        flutterEngine.plugins.add(FlutterFirebaseAuthPlugin())
        MethodChannel(flutterEngine.dartExecutor, CHAT_CHANNEL).setMethodCallHandler(CallbackDispatcher(0, this, flutterEngine))
    }

    companion object {
        /** The chat method channel's name. */
        const val CHAT_CHANNEL = "vyin_chat"

        /** One static under two names: Java reads STATE, Kotlin reads state. */
        @JvmField var STATE = 0
        val state: Int get() = STATE
    }
}
