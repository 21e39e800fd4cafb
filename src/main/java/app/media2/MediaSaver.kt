/*
 * The media saver behind the plugin's channel: kind 10 of the merged ObservableProperty, holding the
 * Context. Each call runs its Save*Coroutine on a worker, which replies once. From Android 10 an entry
 * is a MediaStore row under RELATIVE_PATH with DISPLAY_NAME; before that it is a file in the public
 * directory named by the relative path, which TaskRunner.scanMedia then indexes.
 */
package app.media2

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.net.http.SslCertificate
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import app.player.ObservableProperty
import io.flutter.plugin.common.MethodChannel.Result as ResponseReporter
import X3.TaskRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.security.cert.X509Certificate
import kotlin.reflect.KProperty

class MediaSaver(context: Context) : ObservableProperty(context) {
    val context: Context get() = value as Context

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Saves the file at filePath as fileName under relativePath. */
    override fun saveFile(filePath: String, fileName: String, relativePath: String, skipIfExists: Boolean, callback: ResponseReporter) {
        scope.launch { SaveFileCoroutine(callback, skipIfExists, this@MediaSaver, fileName, relativePath, filePath).save() }
    }

    /** Saves each {filePath, fileName, relativePath?} of items, with one summary reply. */
    @Suppress("UNCHECKED_CAST")
    override fun saveFiles(items: List<*>, skipIfExists: Boolean, callback: ResponseReporter) {
        scope.launch { SaveFilesCoroutine(callback, items as List<Map<String, String>>, skipIfExists, this@MediaSaver).save() }
    }

    /** Saves image bytes as fileName in the format of the extension, at quality (0-100). */
    override fun saveImage(data: ByteArray, quality: Int, fileName: String, extension: String, relativePath: String, skipIfExists: Boolean, callback: ResponseReporter) {
        scope.launch { SaveImageCoroutine(quality, callback, skipIfExists, this@MediaSaver, fileName, relativePath, extension, data).save() }
    }

    override fun release() {
        scope.cancel()
    }

    fun exists(relativePath: String, name: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return publicFile(relativePath, name).exists()
        val selection = "${MediaStore.MediaColumns.RELATIVE_PATH} = ? AND ${MediaStore.MediaColumns.DISPLAY_NAME} = ?"
        context.contentResolver.query(COLLECTION, arrayOf(MediaStore.MediaColumns._ID), selection, arrayOf(folder(relativePath), name), null)
            ?.use { return it.count > 0 }
        return false
    }

    /** A new, empty entry for name under relativePath, typed by extension. */
    fun insertUri(extension: String, name: String, relativePath: String): Uri {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val file = publicFile(relativePath, name)
            file.parentFile?.mkdirs()
            return Uri.fromFile(file)
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, TaskRunner.getMimeType(extension))
            put(MediaStore.MediaColumns.RELATIVE_PATH, folder(relativePath))
        }
        return context.contentResolver.insert(COLLECTION, values) ?: throw IOException("Couldn't create $name in $relativePath")
    }

    fun copyFile(file: File, uri: Uri): Boolean = try {
        context.contentResolver.openOutputStream(uri)?.use { output -> file.inputStream().use { it.copyTo(output) } } != null
    } catch (e: IOException) {
        false
    }

    private fun folder(relativePath: String) = relativePath.trim('/') + "/"

    @Suppress("DEPRECATION")
    private fun publicFile(relativePath: String, name: String) =
        File(Environment.getExternalStoragePublicDirectory(relativePath.trim('/')), name)

    override fun seekTo(index: Int, positionMs: Long, repeat: Boolean): Unit = throw UnsupportedOperationException()
    override fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?): Unit = throw UnsupportedOperationException()
    override fun startOf(view: View): Int = throw UnsupportedOperationException()
    override fun endOf(view: View): Int = throw UnsupportedOperationException()
    override fun start(): Int = throw UnsupportedOperationException()
    override fun end(): Int = throw UnsupportedOperationException()
    override fun total(): Int = throw UnsupportedOperationException()
    override fun toX509(certificate: SslCertificate): X509Certificate = throw UnsupportedOperationException()

    private companion object {
        val COLLECTION: Uri = MediaStore.Files.getContentUri("external")
    }
}
