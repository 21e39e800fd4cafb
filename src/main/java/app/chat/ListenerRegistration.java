/*
 * StreamListener whose kind decides what target is and how stream events reach it. Kind 0 links a
 * MainActivity to the chat SDK handlers. Kind 1 feeds a Dispatcher and then calls its dispatch.
 * Any other kind only stores the event sink on a Holder. onEvent sets the sink and onCancel sets
 * it back to null, so a target holds a live sink only between those two calls.
 */
package app.chat;

import com.gamania.cosmate.MainActivity;

import io.flutter.plugin.common.EventChannel;

import app.prefs.ChannelHandlerRegistry;

import app.connection.ConnectionKt;

import app.dispatch3.Dispatcher;

import app.sdk.SdkInfo;

import app.events.Holder;

import app.session.ConnectionManager;

import app.session.HandlerRegistry;

import app.auth.ConnectLifecycleCallbacks;

import app.logging.GimLogger;

import java.util.HashSet;

public final class ListenerRegistration implements EventChannel.StreamHandler {
    public final int kind;
    public final Object target;

    public ListenerRegistration(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // app.stream.StreamListener
    public void onCancel(Object arguments) {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).messageEventSink = null;
                // Undoes the two registrations that onEvent kind 0 made under these same ids.
                ConnectionKt.removeCachedEntry("message-listener");
                ConnectionManager.connectionManager.connectionListeners.remove("connect_listener");
                break;
            case 1:
                Dispatcher dispatcher = (Dispatcher) this.target;
                dispatcher.eventSink = null;
                // dispatch runs after the sink is cleared as well as after it is set, so the
                // Dispatcher reacts to both changes.
                dispatcher.dispatch();
                break;
            default:
                ((Holder) this.target).eventSink = null;
                break;
        }
    }

    @Override // app.stream.StreamListener
    public void onListen(Object arguments, EventChannel.EventSink streamEvent) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.messageEventSink = streamEvent;
                // A new MessageHandler and a new ActivityHolder are built on every event, each
                // replacing any earlier handler stored under the same id.
                MessageHandler messageHandler = new MessageHandler(mainActivity);
                ConnectLifecycleCallbacks lifecycleCallbacks = ConnectionKt.lifecycleCallbacks;
                int version = SdkInfo.version;
                GimLogger.debug("id: message-listener, handler: " + messageHandler);
                ChannelHandlerRegistry prefHelper = HandlerRegistry.registry;
                prefHelper.handlers.put("message-listener", messageHandler);
                ActivityHolder activityHolder = new ActivityHolder(mainActivity);
                GimLogger.debug("id: connect_listener, handler: " + activityHolder);
                HashSet hashSet = ConnectionManager.registeredIds;
                ConnectionManager connectionManager = ConnectionManager.connectionManager;
                // The connect_listener entry pairs with the second removal in onCancel.
                connectionManager.connectionListeners.put("connect_listener", activityHolder);
                break;
            case 1:
                Dispatcher dispatcher = (Dispatcher) this.target;
                dispatcher.eventSink = streamEvent;
                dispatcher.dispatch();
                break;
            default:
                ((Holder) this.target).eventSink = streamEvent;
                break;
        }
    }
}
