/*
 * Calls the saver_gallery channel through DartPlayer with a MediaStoreProvider registered for the
 * MediaStore authority. It then reads back what was stored by querying the external files table by
 * display name. The tests cover saving a local file (including skipIfExists and unknown
 * extensions), several files with a summary of failures, image bytes kept or re-encoded by
 * extension, and bytes that fail to decode. Each reply is a map of isSuccess and errorMessage.
 */
package app.media2

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.gamania.cosmate.DartPlayer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaSaverPluginTest {
    private lateinit var dart: DartPlayer
    /**
     * A getter, so each use reads the current application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val files = MediaStore.Files.getContentUri("external")

    @Before
    fun setUp() {
        // The provider must be registered before DartPlayer exists, so the plugin's resolver
        // reaches it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        dart = DartPlayer()
    }

    private fun save(method: String, args: Map<String, Any?>) = dart.invoke("saver_gallery", method, args)

    private fun result(saved: Boolean, error: String?) = mapOf("isSuccess" to saved, "errorMessage" to error)

    /**
     * Writes the text to the cache directory and returns the file's path.
     */
    private fun local(name: String, text: String) = File(context.cacheDir, name).apply { writeText(text) }.path

    /** (relative path, MIME type, bytes) of each entry named name. */
    private fun entries(name: String): List<Triple<String, String, ByteArray>> {
        val columns = arrayOf("_id", "relative_path", "mime_type")
        // Queries rows by display name and reads each row's bytes through its id. The sequence
        // ends when moveToNext fails, and use closes the cursor afterwards.
        return context.contentResolver.query(files, columns, "_display_name = ?", arrayOf(name), null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                val bytes = context.contentResolver.openInputStream(ContentUris.withAppendedId(files, it.getLong(0)))!!.use { s -> s.readBytes() }
                Triple(it.getString(1), it.getString(2), bytes)
            }.toList()
        }
    }

    @Test
    fun saveFileCopiesIntoMediaStoreSkipsExistingAndRejectsUnknownTypes() {
        val args = mapOf("filePath" to local("report.pdf", "%PDF-1.4"), "fileName" to "report.pdf", "relativePath" to "Download/Reports")
        assertEquals(result(true, null), save("saveFileToGallery", args))
        // The second save still answers success, but single() below shows that no second entry was
        // made.
        assertEquals(result(true, null), save("saveFileToGallery", args + ("skipIfExists" to true)))
        val saved = entries("report.pdf").single()
        // A trailing slash is added to the relative path, and the MIME type comes from the .pdf
        // extension.
        assertEquals("Download/Reports/" to "application/pdf", saved.first to saved.second)
        assertEquals("%PDF-1.4", String(saved.third))
        assertEquals(
            result(false, "Unsupported file type"),
            save("saveFileToGallery", mapOf("filePath" to local("notes.zzq", "x"), "fileName" to "notes", "relativePath" to "Download")),
        )
    }

    @Test
    fun saveFilesSavesEachAndSummarisesFailures() {
        val good = mapOf("filePath" to local("a.txt", "alpha"), "fileName" to "a.txt")
        val bad = mapOf("filePath" to local("b.zzq", "beta"), "fileName" to "b.zzq")
        // The summary reports the counts, then each failure as "name: error".
        assertEquals(
            result(true, "Saved 1 files, failed 1 files. Errors: b.zzq: Unsupported file type"),
            save("saveFilesToGallery", mapOf("files" to listOf(good, bad))),
        )
        val saved = entries("a.txt").single()
        // Without a relativePath, the file lands in "Download/".
        assertEquals("Download/", saved.first)
        assertEquals("alpha", String(saved.third))
        // When every file fails, isSuccess is false and the summary is still given.
        assertEquals(result(false, "Saved 0 files, failed 1 files. Errors: b.zzq: Unsupported file type"), save("saveFilesToGallery", mapOf("files" to listOf(bad))))
    }

    @Test
    fun saveImageWritesGifBytesAsIsAndReencodesOthers() {
        val gif = byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0)
        val image = mapOf("fileName" to "anim.gif", "extension" to "gif", "relativePath" to "Pictures")
        // With the gif extension, the given bytes are stored unchanged.
        assertEquals(result(true, null), save("saveImageToGallery", image + ("imageBytes" to gif)))
        assertArrayEquals(gif, entries("anim.gif").single().third)

        // A 4x3 PNG is saved under a jpg name at quality 80. The entry gets image/jpeg and still
        // decodes 4 wide.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val photo = mapOf("imageBytes" to png, "quality" to 80, "fileName" to "photo.jpg", "extension" to "jpg", "relativePath" to "Pictures")
        assertEquals(result(true, null), save("saveImageToGallery", photo))
        val saved = entries("photo.jpg").single()
        assertEquals("image/jpeg", saved.second)
        assertEquals(4, BitmapFactory.decodeByteArray(saved.third, 0, saved.third.size).width)
    }

    @Test
    fun saveImageOfBytesThatDoNotDecodeRepliesFailure() {
        // Makes Robolectric's BitmapFactory return null for bytes that are not an image.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val image = mapOf("imageBytes" to "not an image".toByteArray(), "fileName" to "bad.jpg", "extension" to "jpg", "relativePath" to "Pictures")
        // The bytes cannot be decoded, so the reply is a failure with this message.
        assertEquals(result(false, "Couldn't save the image"), save("saveImageToGallery", image))
    }
}
