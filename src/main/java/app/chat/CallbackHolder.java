/*
 * Wraps a ResponseReporter so FileUploadHandler can pass it to sendFileMessage.
 */
package app.chat;

import io.flutter.plugin.common.MethodChannel;

import app.exception.ApiException;
import app.handler.FileMessageHandler;
import app.message2.BaseMessage2;
import app.message2.FileMessage;
import app.message2.Thumbnail;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class CallbackHolder implements FileMessageHandler {
    public final MethodChannel.Result callback;
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

    public CallbackHolder(MethodChannel.Result responseReporter) {
        this.callback = responseReporter;
    }

    @Override
    public CoroutineScope getScope() {
        return scope;
    }

    /** The sent file message goes to Dart as a map; file_url is the file's (authenticated) URL. */
    @Override
    public void onMessageSent(BaseMessage2 message) {
        Map<String, Object> map = new HashMap<>();
        map.put("message_id", message != null ? message.getMessageId() : null);
        map.put("message", message != null ? message.getMessage() : null);
        map.put("sender_id", message != null && message.getSender() != null ? message.getSender().getUserId() : null);
        map.put("created_at", message != null ? message.getCreatedAt() : null);
        map.put("type", message != null ? message.getCustomType() : null);
        map.put("data", message != null ? message.getData() : null);
        List<String> thumbnails = new ArrayList<>();
        if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message;
            map.put("file_url", fileMessage.getAuthenticatedUrl());
            for (Thumbnail thumbnail : fileMessage.getThumbnails()) {
                thumbnails.add(thumbnail.getAuthUrl());
            }
        } else {
            map.put("file_url", null);
        }
        map.put("thumbnails", thumbnails);
        callback.success(map);
    }

    @Override
    public void onMessageSentFromFallbackApi(BaseMessage2 message) {
        onMessageSent(message);
    }

    @Override
    public void onSendMessageFailed(BaseMessage2 pendingMessage, BaseMessage2 failedMessage, ApiException e) {
        callback.error(String.valueOf(e.code), e.getMessage(), null);
    }
}
