/*
 * Wraps a ResponseReporter so FileUploadHandler can pass it to sendFileMessage.
 */
package app.chat;

import io.flutter.plugin.common.MethodChannel;

public final class CallbackHolder {
    public final MethodChannel.Result callback;

    public CallbackHolder(MethodChannel.Result responseReporter) {
        this.callback = responseReporter;
    }
}
