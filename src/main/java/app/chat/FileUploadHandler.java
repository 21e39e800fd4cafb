/*
 * Sends a file as a message once a group channel has been fetched. onResult builds MessageParams
 * from the file, type, channel URL and data, and adds three scaled thumbnail sizes only for
 * images. It then hands everything to PendingFileMessages.sendFileMessage with the reporter wrapped
 * in a CallbackHolder.
 */
package app.chat;

import app.chat.sync.GroupChannel;

import app.channel.PendingFileMessages;

import app.message2.ThumbnailSize;

import app.message3.MessageParams;

import io.flutter.plugin.common.MethodChannel;

import com.gamania.cosmate.MainActivity;

import kotlin.math.MathKt;

import kotlin.collections.CollectionsKt;

import app.exception.ApiException;

import app.listener.ChannelResultListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class FileUploadHandler implements ChannelResultListener {
    public final File file;
    public final String fileType;
    public final MethodChannel.Result callback;
    /**
     * Multiplier for the second value of each thumbnail size; null means 1.0.
     */
    public final Double scale;
    public final String mimeType;
    public final String data;

    public FileUploadHandler(MethodChannel.Result responseReporter, Double scale, File file, String str, String mimeType, String data) {
        this.callback = responseReporter;
        this.scale = scale;
        this.file = file;
        this.fileType = str;
        this.mimeType = mimeType;
        this.data = data;
    }

    @Override
    public final void handleChannelResult(GroupChannel groupChannel, ApiException apiException) {
        int state = MainActivity.STATE;
        if (apiException != null || groupChannel == null) {
            // Either an exception or a null channel ends the send with code CHANNEL_ERROR. The
            // message is null when only the channel is missing.
            this.callback.error("CHANNEL_ERROR", apiException != null ? apiException.getMessage() : null, null);
            return;
        }
        Double scaleValue = this.scale;
        double factor = scaleValue != null ? scaleValue.doubleValue() : 1.0d;
        // The first values stay fixed at 50, 200 and 300, and only the second values scale: with a
        // scale of 1.5 they become 75, 300 and 450 after JsonParser.roundToInt.
        List thumbnailSizes = CollectionsKt.listOf(new ThumbnailSize(50, MathKt.roundToInt(50 * factor)), new ThumbnailSize(200, MathKt.roundToInt(200 * factor)), new ThumbnailSize(300, MathKt.roundToInt(300 * factor)));
        MessageParams messageParams = new MessageParams(0);
        File file = this.file;
        messageParams.setFileName(file.getName());
        // The (int) cast keeps only the low 32 bits of file.length(), so lengths above
        // Integer.MAX_VALUE do not fit.
        messageParams.setFileSize((int) file.length());
        messageParams.file = file;
        // The match is exact and case-sensitive, so other types such as "video" get no thumbnail
        // sizes.
        if (this.fileType.equals("image")) {
            messageParams.setThumbnailSizes(thumbnailSizes);
        }
        messageParams.setMimeType(this.mimeType);
        messageParams.setFileType(this.fileType);
        messageParams.setData(this.data);
        CallbackHolder callbackHolder = new CallbackHolder(this.callback);
        ConcurrentHashMap cache = PendingFileMessages.cache;
        if (messageParams.file == null) {
            return;
        }
        // The context, channel manager and initial role come from the fetched channel; the null
        // argument and the CallbackHolder are passed through as given.
        PendingFileMessages.sendFileMessage(groupChannel.getChannelType(), groupChannel.getUrl(), groupChannel.getMyRole(), messageParams, null, callbackHolder);
    }
}
