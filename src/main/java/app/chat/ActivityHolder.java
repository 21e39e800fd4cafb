/*
 * Wraps MainActivity; ListenerRegistration kind 0 registers it under connect_listener.
 */
package app.chat;

import app.connection.ConnectionState;
import app.options.ConnectionHandler;
import com.gamania.cosmate.MainActivity;
import io.flutter.plugin.common.EventChannel;
import java.util.HashMap;

public final class ActivityHolder implements ConnectionHandler {
    public final MainActivity activity;

    public ActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** Each change of the connection state goes to Dart as an event while the message stream is listened to. */
    @Override
    public void onConnectionStateChanged(ConnectionState state) {
        EventChannel.EventSink sink = activity.messageEventSink;
        if (sink != null) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("type", "onConnectionStateChanged");
            event.put("state", state.name());
            sink.success(event);
        }
    }
}
