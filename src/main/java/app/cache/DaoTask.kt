/*
 * Bundles one list with several jobs. It maps a Retrofit response to an ApiResult, unpacks a
 * downloaded weights file into tensors and hands the built model to per-handler rule loading, and
 * runs one of several Room writes chosen by [kind]. All three paths read the same [data] list, so
 * its elements must suit the path used: TaskHandler items for onComplete, and entities,
 * channel-url strings or messages for execute. In execute, 0 and the else branch upsert channel or
 * user entities, 1 and 3 delete channel or message rows by channel url, and 2 converts messages
 * and upserts them.
 */
package app.cache

import androidx.room.util.appendPlaceholders
import api.ApiResult
import callback.FileCallback
import converter.MessageConverter
import q4.a_2 as CrashShieldHandler
import dao.CacheStatements
import dao.MessageDao
import dao.UserDao
import download.DownloadCallback
import download.FileDownloadTask
import entity.ChannelEntity
import entity.UserEntity
import io.reactivex.functions.Function as ResponseMapper
import app.message2.BaseMessage2
import ml.Model
import ml.ModelUtils
import ml.TaskHandler
import ml.Tensor
import org.json.JSONObject
import retrofit2.Response
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

/**
 * Several small tasks that share the same list; [kind] selects which one runs.
 */
class DaoTask(@JvmField val kind: Int, @JvmField val data: ArrayList<*>) : DaoOperation<Any?>, DownloadCallback, ResponseMapper<Any, Any> {

    /**
     * Wraps [data] in an ApiResult on a 2xx response. On any other response the HTTP status code
     * is carried along with the same list, so callers get the list either way.
     */
    override fun apply(o1: Any): Any {
        val response = o1 as Response<*>
        val arrayList = data
        if (response.isSuccessful) {
            return ApiResult(arrayList)
        }
        return ApiResult(response.code(), arrayList)
    }

    /**
     * Reads the file as three parts: a 4-byte little-endian header length, a JSON object mapping
     * tensor names to shapes, then float32 data. If any part is short or fails, no model is built
     * and no handler is touched.
     */
    override fun onComplete(file: File) {
        var unpackWeights: HashMap<String, Tensor>? = null
        // This step is skipped when the crash shield has marked ModelUtils as crashing, and
        // unpackWeights then stays null.
        if (!CrashShieldHandler.b(ModelUtils::class.java)) {
            try {
                val inputStream: InputStream = FileInputStream(file)
                // available() is taken as the file size, and the whole file is read into one
                // array.
                val available = inputStream.available()
                val dataInputStream = DataInputStream(inputStream)
                val bytes = ByteArray(available)
                dataInputStream.readFully(bytes)
                dataInputStream.close()
                // A file under 4 bytes has no header and leaves unpackWeights null.
                if (available >= 4) {
                    val wrap = ByteBuffer.wrap(bytes, 0, 4)
                    wrap.order(ByteOrder.LITTLE_ENDIAN)
                    // json length; the tensor data follows the json header
                    val jsonLength = wrap.int
                    // position now points at the first tensor byte. For example, a 120-byte JSON
                    // header puts the data at offset 124.
                    var position = jsonLength + 4
                    // The JSON header is parsed only when the file holds all of it.
                    if (available >= position) {
                        val jsonObject = JSONObject(String(bytes, 4, jsonLength, Charsets.UTF_8))
                        val names = jsonObject.names()
                        val length = names.length()
                        val keys = arrayOfNulls<String>(length)
                        for (i in 0 until length) {
                            keys[i] = names.getString(i)
                        }
                        // Data blocks are consumed in sorted key order, so the file's blocks must
                        // follow that order rather than the JSON names() order.
                        if (length > 1) {
                            Arrays.sort(keys)
                        }
                        val hashMap = HashMap<String, Tensor>()
                        var complete = true
                        for (key in keys) {
                            if (key == null) {
                                continue
                            }
                            val jsonArray = jsonObject.getJSONArray(key)
                            val dimCount = jsonArray.length()
                            val shape = IntArray(dimCount)
                            // size is the product of the dimensions. For example, shape [3, 4]
                            // gives 12 floats and 48 bytes, and an empty shape gives 1.
                            var size = 1
                            for (i in 0 until dimCount) {
                                shape[i] = jsonArray.getInt(i)
                                size *= shape[i]
                            }
                            val byteCount = size * 4
                            val end = position + byteCount
                            // A block that runs past the end of the file marks it incomplete, and
                            // the partial map is dropped.
                            if (end > available) {
                                complete = false
                                break
                            }
                            val wrap2 = ByteBuffer.wrap(bytes, position, byteCount)
                            wrap2.order(ByteOrder.LITTLE_ENDIAN)
                            val tensor = Tensor(shape)
                            // Floats are decoded little-endian straight into tensor.data.
                            wrap2.asFloatBuffer().get(tensor.data, 0, size)
                            hashMap[key] = tensor
                            // Moves past this block so the next key reads the bytes that follow.
                            position = end
                        }
                        if (complete) {
                            unpackWeights = hashMap
                        }
                    }
                }
            } catch (e: Exception) {
            } catch (e: Throwable) {
                // Any Throwable is reported to the crash shield under ModelUtils.
                CrashShieldHandler.a(e, ModelUtils::class.java)
            }
        }

        // Second stage: tensors are renamed through Model.mapping, and a name absent from the
        // mapping keeps its own name.
        var convertedWeights: HashMap<String, Tensor>? = null
        if (unpackWeights != null) {
            val hashMap2 = HashMap<String, Tensor>()
            // The mapping is read only when the crash shield allows Model. A failure is reported
            // and leaves mapping null.
            val mapping: Map<String, String>? = if (!CrashShieldHandler.b(Model::class.java)) {
                try {
                    Model.mapping
                } catch (e: Throwable) {
                    CrashShieldHandler.a(e, Model::class.java)
                    null
                }
            } else {
                null
            }
            var complete = true
            for ((name, tensor) in unpackWeights) {
                var key = name
                if (mapping == null || mapping.containsKey(name)) {
                    val mapped = mapping?.get(name)
                    // A null mapping, or a key that is present with a null value, aborts the
                    // rename, so no model is built.
                    if (mapped == null) {
                        complete = false
                        break
                    }
                    key = mapped
                }
                hashMap2[key] = tensor
            }
            if (complete) {
                convertedWeights = hashMap2
            }
        }

        // If Model construction throws an Exception, model is left null and every handler is
        // skipped.
        val model = if (convertedWeights != null) {
            try {
                Model(convertedWeights)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (model != null) {
            // Every item in data must be a TaskHandler. Each one gets a FileCallback of kind 8
            // bound to the shared model.
            for (obj in data) {
                val handler = obj as TaskHandler
                // Rule files are named from use case and version id; for example, use case "a"
                // with version 2 gives "a_2_rule" in the ML directory.
                val ruleName = "${handler.useCase}_${handler.versionId}_rule"
                val ruleUri = handler.ruleUri
                val callback = FileCallback(8, handler, model)
                val ruleFile = File(ModelUtils.getMlDir(), ruleName)
                // A missing file with a known uri is downloaded, and the callback runs when the
                // download completes. Otherwise the callback runs at once, even when the file does
                // not exist.
                if (ruleUri != null && !ruleFile.exists()) {
                    FileDownloadTask(ruleUri, ruleFile, callback).execute()
                    continue
                }
                callback.onComplete(ruleFile)
            }
        }
    }

    /**
     * Runs the Room write selected by [kind] against the dao passed in obj. Both obj and data are
     * cast to the types that selector expects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun execute(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val channelDao = obj as CacheStatements
                val db = channelDao.database
                // Throws if called inside a suspending transaction. The upsert runs in a blocking
                // transaction that commits only after setTransactionSuccessful.
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                val ids = try {
                    val result = channelDao.insertStatement.insertAndReturnIdsList(data as ArrayList<ChannelEntity>)
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                // Returns true when the adapter reported at least one row id; an empty id list
                // gives false.
                return !ids.isEmpty()
            }
            1 -> {
                val channelDao = obj as CacheStatements
                val db = channelDao.database
                db.assertNotSuspendingTransaction()
                val sb = StringBuilder()
                sb.append("DELETE FROM gim_channel_table WHERE channel_url IN (")
                // Adds one placeholder per url, so two urls give IN (?,?).
                appendPlaceholders(sb, data.size)
                val statement = db.compileStatement(sb.append(")").toString())
                // SQLite bind indexes start at 1. A null entry binds SQL NULL, which matches no
                // row in an IN list.
                var index = 1
                for (item in data) {
                    val channelUrl = item as String?
                    if (channelUrl == null) {
                        statement.bindNull(index)
                    } else {
                        statement.bindString(index, channelUrl)
                    }
                    index++
                }
                db.beginTransaction()
                val count = try {
                    val result = statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                // Returns the number of channel rows deleted.
                return count
            }
            2 -> {
                val messageDao = obj as MessageDao
                // Every element must be a BaseMessage. All of them are converted first, then
                // upserted in one call.
                val messageEntityList = data.map { MessageConverter.toEntity(it as BaseMessage2) }
                android.support.v4.media.session.StorageHelpers.upsertMessages(messageDao, messageEntityList)
                return Unit
            }
            3 -> {
                val messageDao = obj as MessageDao
                val db = messageDao.database
                db.assertNotSuspendingTransaction()
                val sb = StringBuilder()
                sb.append("DELETE FROM gim_message_table WHERE channel_url IN (")
                appendPlaceholders(sb, data.size)
                val statement = db.compileStatement(sb.append(")").toString())
                var index = 1
                for (item in data) {
                    val channelUrl = item as String?
                    if (channelUrl == null) {
                        statement.bindNull(index)
                    } else {
                        statement.bindString(index, channelUrl)
                    }
                    index++
                }
                db.beginTransaction()
                val count = try {
                    val result = statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                // Returns the number of message rows deleted.
                return count
            }
            else -> {
                // Any other selector is treated as a user upsert; ChannelCache passes 4 here.
                val userDao = obj as UserDao
                val db = userDao.database
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                val ids = try {
                    val result = userDao.insertUser.insertAndReturnIdsList(data as ArrayList<UserEntity>)
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                return !ids.isEmpty()
            }
        }
    }
}
