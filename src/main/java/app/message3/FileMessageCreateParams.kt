/*
 * Adds the list of files to upload to the shared message options and makes the result Parcelable,
 * so that only that file list travels through a Parcel.
 */
package app.message3

import android.os.Parcel
import android.os.Parcelable
import app.message2.UploadableFileInfo
import app.parcel.CreatorFactory
import com.google.gson.annotations.SerializedName

/**
 * Parameters for creating a file message.
 */
class FileMessageCreateParams : BaseMessageCreateParams, Parcelable {
  @SerializedName("uploadableFileInfoList")
  private val uploadableFileInfoList: List<UploadableFileInfo>

  /**
   * Creates a [FileMessageCreateParams] instance.
   * @param fileInfoList the files to upload
   */
  constructor(fileInfoList: ArrayList<UploadableFileInfo>) : super(0) {
    // The caller's list itself is kept, not a copy, so later changes to it show through
    // getUploadableFileInfoList.
    uploadableFileInfoList = fileInfoList
  }

  /**
   * Returns the files to upload with this message.
   */
  fun getUploadableFileInfoList(): List<UploadableFileInfo> {
    return uploadableFileInfoList
  }

  override fun describeContents(): Int {
    // 0 declares that the parcel contents hold no file descriptors.
    return 0
  }

  override fun writeToParcel(
    out: Parcel,
    flags: Int
  ) {
    val list = uploadableFileInfoList
    // The count is written first, then each file info in list order. Only the file list goes into
    // the parcel; the base class options are not written.
    out.writeInt(list.size)
    for (fileInfo in list) {
      fileInfo.writeToParcel(out, flags)
    }
  }

  companion object {
    /**
     * The creator comes from CreatorFactory, and it must read back the Int count and then that
     * many entries, in the order writeToParcel writes them.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField val CREATOR: Parcelable.Creator<FileMessageCreateParams> =
      CreatorFactory(29) as Parcelable.Creator<FileMessageCreateParams>
  }
}
