/*
 * Uploads one part of a multi-part file by reading part_no and url from the part's JSON, picking
 * the matching file, and sending it through FileUploader with the given dispatcher. It makes up to
 * three attempts. It returns a CompletedPart that pairs the part number with the string the
 * uploader returned, which the log reports as the etag.
 */
package app.channel

import app.dispatch2.CallbackDispatcher
import app.logging.GimLogger
import chat.sdk.FileUploader
import com.google.gson.JsonElement
import java.io.File

internal suspend inline fun uploadPart(
    part: JsonElement, fileName: String,
    srcFileArray: List<File>, mimeType: String,
    requestDispatcher: CallbackDispatcher
): CompletedPart {
    val partNo = part.asJsonObject["part_no"].asInt
    var url = part.asJsonObject["url"].asString
    val startTime = System.currentTimeMillis()
    GimLogger.debugTagged("FILE_SENDER", "Part $partNo uploading...")
    // part_no counts from one, so part 1 maps to index 0. A part_no outside 1..srcFileArray.size
    // throws IndexOutOfBoundsException before any attempt is made.
    val file = srcFileArray[partNo - 1]
    // Up to three attempts; the last failure is rethrown
    for (i in 1..3) {
        try {
            // The url is replaced only on success, so every retry sends to the original URL from
            // the JSON.
            url = FileUploader.upload(requestDispatcher, file, fileName, url, mimeType)
        } catch (e: Exception) {
            if (i == 3) {
                throw e
            }
            continue
        }
        val endTime = System.currentTimeMillis()
        GimLogger.debugTagged(
            "FILE_SENDER",
            "Part $partNo uploaded with etag: $url. Upload time: ${endTime - startTime} ms"
        )
        return CompletedPart(partNo, url)
    }
    error("Should not reach here")
}
