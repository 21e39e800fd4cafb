/*
 * Wraps a ResponseReporter so FileUploadHandler can pass it to sendFileMessage.
 */
package app.chat;

import chat.bridge.ResponseReporter;

public final class CallbackHolder {
    public final ResponseReporter callback;

    public CallbackHolder(ResponseReporter responseReporter) {
        this.callback = responseReporter;
    }
}
