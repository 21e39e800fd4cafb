/*
 * Connect handler that reports the connect outcome to the MethodChannel.Result. On the first success it
 * also attaches a message stream listener to the activity. The socket host goes out as the third
 * failure argument.
 */
package app.chat;

import io.flutter.plugin.common.MethodChannel;

import com.gamania.cosmate.MainActivity;

import io.flutter.plugin.common.EventChannel;

import io.flutter.embedding.engine.FlutterEngine;

import app.user.ChatUser;

import app.exception.ApiException;

import app.session.ConnectHandler;

public final class ConnectResultHandler implements ConnectHandler {
    public final MethodChannel.Result callback;
    public final String wsHost;
    public final MainActivity activity;
    public final FlutterEngine client;

    public ConnectResultHandler(MethodChannel.Result responseReporter, String wsHost, MainActivity mainActivity, FlutterEngine chatClient) {
        this.callback = responseReporter;
        this.wsHost = wsHost;
        this.activity = mainActivity;
        this.client = chatClient;
    }

    public final void onConnectComplete(ChatUser chatUser, ApiException apiException) {
        int state = MainActivity.STATE;
        MethodChannel.Result responseReporter = this.callback;
        // A missing user counts as a failure even when no exception arrived; in that case both the
        // code and the message become the text "null".
        if (chatUser == null) {
            responseReporter.error(String.valueOf(apiException != null ? Integer.valueOf(apiException.code) : null), String.valueOf(apiException != null ? apiException.getMessage() : null), this.wsHost);
            return;
        }
        if (apiException != null) {
            responseReporter.error(String.valueOf(apiException.code), String.valueOf(apiException.getMessage()), this.wsHost);
            return;
        }
        MainActivity mainActivity = this.activity;
        // Register the message stream only once.
        if (!mainActivity.messageStreamRegistered) {
            // The stream named vyin_chat_message_stream gets a kind-0 ListenerRegistration, which
            // stores stream events on the activity and registers its message and connection
            // handlers.
            new EventChannel(this.client.getDartExecutor(), "vyin_chat_message_stream").setStreamHandler(new ListenerRegistration(mainActivity, 0));
            // The flag lives on the activity, not this handler, so it holds across handler
            // instances and later sends skip registration.
            mainActivity.messageStreamRegistered = true;
        }
        responseReporter.success(Boolean.TRUE);
    }
}
