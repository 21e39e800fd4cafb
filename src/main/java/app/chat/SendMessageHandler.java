/*
 * Completion handler that reports a send outcome to a ResponseReporter. On the first success it
 * also attaches a message stream listener to the activity. The channel URL goes out as the third
 * failure argument, so the caller can tell which channel failed.
 */
package app.chat;

import io.flutter.plugin.common.MethodChannel;

import com.gamania.cosmate.MainActivity;

import io.flutter.plugin.common.EventChannel;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.plugin.common.BinaryMessenger;

import app.user.ChatUser;

import app.exception.ApiException;

import app.session.ConnectHandler;

public final class SendMessageHandler implements ConnectHandler {
    public final MethodChannel.Result callback;
    public final String channelUrl;
    public final MainActivity activity;
    public final FlutterEngine client;

    public SendMessageHandler(MethodChannel.Result responseReporter, String str, MainActivity mainActivity, FlutterEngine chatClient) {
        this.callback = responseReporter;
        this.channelUrl = str;
        this.activity = mainActivity;
        this.client = chatClient;
    }

    public final void onSendComplete(ChatUser chatUser, ApiException apiException) {
        int state = MainActivity.STATE;
        MethodChannel.Result responseReporter = this.callback;
        // A missing user counts as a failure even when no exception arrived; in that case both the
        // code and the message become the text "null".
        if (chatUser == null) {
            responseReporter.error(String.valueOf(apiException != null ? Integer.valueOf(apiException.code) : null), String.valueOf(apiException != null ? apiException.getMessage() : null), this.channelUrl);
            return;
        }
        if (apiException != null) {
            responseReporter.error(String.valueOf(apiException.code), String.valueOf(apiException.getMessage()), this.channelUrl);
            return;
        }
        MainActivity mainActivity = this.activity;
        // Register the message stream only once.
        if (!mainActivity.messageStreamRegistered) {
            // The stream named vyin_chat_message_stream gets a kind-0 ListenerRegistration, which
            // stores stream events on the activity and registers its message and connection
            // handlers.
            new EventChannel((BinaryMessenger) this.client.getDartExecutor(), "vyin_chat_message_stream").setStreamHandler(new ListenerRegistration(mainActivity, 0));
            // The flag lives on the activity, not this handler, so it holds across handler
            // instances and later sends skip registration.
            mainActivity.messageStreamRegistered = true;
        }
        responseReporter.success(Boolean.TRUE);
    }
}
