/*
 * Parameters for sending one file: the file itself, its name, size and type, the channel it goes
 * to, its MIME type and the thumbnail sizes to make, on top of the shared message options.
 */
package app.message3

import app.message2.ThumbnailSize
import com.google.gson.annotations.SerializedName
import java.io.File

class MessageParams(flags: Int) : BaseMessageCreateParams(flags) {
    @Transient
    @JvmField
    var file: File? = null

    /** The send's handler while the file uploads; released when the upload fails. */
    @Transient
    @JvmField
    var handler: Any? = null

    @SerializedName("fileName")
    private var fileName: String? = null

    @SerializedName("fileSize")
    private var fileSize: Int? = null

    @SerializedName("fileType")
    private var fileType: String? = null

    @SerializedName("mimeType")
    private var mimeType: String? = null

    @SerializedName("channelUrl")
    private var channelUrl: String? = null

    @SerializedName("thumbnailSizes")
    private var thumbnailSizes: List<ThumbnailSize>? = null

    fun getFileName(): String? = fileName
    fun setFileName(fileName: String?) { this.fileName = fileName }
    fun getFileSize(): Int? = fileSize
    fun setFileSize(fileSize: Int) { this.fileSize = fileSize }
    fun getFileType(): String? = fileType
    fun setFileType(fileType: String?) { this.fileType = fileType }
    fun getMimeType(): String? = mimeType
    fun setMimeType(mimeType: String?) { this.mimeType = mimeType }
    fun getChannelUrl(): String? = channelUrl
    fun setChannelUrl(channelUrl: String?) { this.channelUrl = channelUrl }
    fun getThumbnailSizes(): List<ThumbnailSize>? = thumbnailSizes
    fun setThumbnailSizes(thumbnailSizes: List<ThumbnailSize>?) { this.thumbnailSizes = thumbnailSizes }
}
