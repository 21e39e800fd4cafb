/*
 * Runs one of several single-argument callbacks picked by num, with target cast to the object each
 * one acts on. They cover the push plugin's ready reply and notification taps sent to Dart,
 * trimming stored heartbeat dates, recovering corrupt session data, completing a stream producer,
 * describing a serial descriptor element, posting changed text and rendering collection elements.
 */
package push.flutter

import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.google.firebase.messaging.RemoteMessage
import B.ScreenshotWatch
import heartbeat.HeartBeatStorage
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Collections
import java.util.HashSet
import java.util.Objects
import pigeon.PushFlutterApi
import pigeon.ReplyHandler
import serialization.GeneratedDescriptor
import sessions.SessionData
import sessions.SessionDataProvider
import streams.StreamCallback
import streams.StreamProducer
import app.tasks.ActionRunnable

class MessageCallback(val target: Any, val num: Int) : Function1<Any?, Any?> {
    /**
     * The callback is not kept, so this always builds kind 4 for the producer.
     */
    constructor(producer: StreamProducer, callback: StreamCallback) : this(producer, 4)

    override fun invoke(nou: Any?): Any? =
        when (num) {
            // After Dart reports it is ready, the result runs the shutdown action, which throws if
            // none was set; a failure is printed first.
            0 -> {
                val plugin: PushPlugin = target as PushPlugin
                val result = nou as Result<*>
                if (result.isSuccess) {
                    plugin.shutdownAction!!.invoke()
                }
                if (result.isFailure) {
                    println("backgroundFlutterApplicationReady error: ${result.exceptionOrNull()}")
                    plugin.shutdownAction!!.invoke()
                }
                Unit
            }
            // Sends the tapped message's data, or an empty map, to Dart; with a non-empty suffix
            // "a" the channel becomes
            // "dev.flutter.pigeon.push.PushFlutterApi.onNotificationTap.a", and with no plugin
            // nothing is sent.
            1 -> {
                val handler: MetaArray = target as MetaArray
                val message: RemoteMessage = nou as RemoteMessage
                val plugin = handler.plugin
                if (plugin != null) {
                    val flutterApi = plugin.flutterApi
                    val data = com.bumptech.glide.d_2.B(message).data
                    val map = data ?: emptyMap<Any?, Any?>()
                    val callback = ResultCallback(0)
                    val suffix = flutterApi.messageChannelSuffix
                    val channelName = "dev.flutter.pigeon.push.PushFlutterApi.onNotificationTap" +
                        (if (suffix.length > 0) ".$suffix" else "")
                    BasicMessageChannel<Any?>(flutterApi.binaryMessenger, channelName, PushFlutterApi.codec.value, null)
                        .send(listOf(map), ReplyHandler(callback, channelName, 0))
                }
                Unit
            }
            2 -> {
                // Keeps only the entries stamped with today's date and updates the stored count.
                val storage: HeartBeatStorage = target as HeartBeatStorage
                val prefs: MutablePreferences = nou as MutablePreferences
                val countKey: Preferences.Key<Long> = HeartBeatStorage.countKey
                var count = 0L
                for (entry in prefs.asMap().entries) {
                    if (entry.value is Set<*>) {
                        val key = entry.key as Preferences.Key<Set<String>>
                        val value = entry.value as Set<*>
                        // Today's date is formatted again for every set entry, so the comparison
                        // uses the current time.
                        val today = storage.formatDate(System.currentTimeMillis())
                        // Example: a set {today, older} is replaced by {today} and counted once,
                        // while a set without today is removed.
                        if (value.contains(today)) {
                            val set = HashSet<String>(1)
                            Objects.requireNonNull(today)
                            if (!set.add(today)) {
                                throw IllegalArgumentException("duplicate element: $today")
                            }
                            prefs[key] = Collections.unmodifiableSet(set)
                            count += 1L
                            continue
                        }
                        prefs.remove(key)
                    }
                }
                // A zero count removes the count key rather than storing 0.
                if (count == 0L) {
                    prefs.remove(countKey)
                } else {
                    prefs[countKey] = count
                }
                null
            }
            3 -> {
                val provider: SessionDataProvider = target as SessionDataProvider
                val ex: CorruptionException = nou as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", ex)
                // Replaces corrupt session data with a freshly generated session.
                SessionData(provider.generator.newSession(null), null, null)
            }
            4 -> {
                val cause = nou as Throwable?
                (target as StreamProducer).complete(null)
                Unit
            }
            5 -> {
                // Gives "name: serialName" for the element at that index, e.g. "id: kotlin.Int".
                val index: Int = nou as Int
                (target as GeneratedDescriptor).elementNames[index] + ": " + (target as GeneratedDescriptor).elementDescriptor(index).serialName
            }
            6 -> {
                val watcher: ScreenshotWatch = target as ScreenshotWatch
                val text = nou as String
                // Posts only when a handler exists and the text differs from the stored value, so
                // repeating the same text posts nothing.
                if (watcher.handler != null && text != watcher.currentValue) {
                    watcher.currentValue = text
                    val handler = watcher.handler
                    handler?.post(ActionRunnable(watcher, 15))
                }
                Unit
            }
            else -> when {
                // A collection that contains itself prints a placeholder instead of recursing.
                nou === target -> "(this Collection)"
                else -> nou.toString()
            }
        }
}
