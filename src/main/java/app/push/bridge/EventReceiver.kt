/*
 * Runs one of several broadcast behaviours, chosen by an integer type that is fixed at
 * construction, with target holding the object that behaviour acts on. The Context constructor
 * makes type 0, which cleans bundle keys and logs an event. The two push constructors register
 * themselves with the local broadcast manager for their actions, so forwarding to Flutter
 * channels, or finishing a held result, starts as soon as the object is built. Types 3 to 5 finish
 * or relaunch an activity, 6 classifies the active network, and any other type parses the intent
 * for an event dispatcher.
 */
package app.push.bridge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BaseBundle
import android.os.Bundle
import android.util.Log
import appevents.EventLogger
import app.audio.IntentParser
import app.audio.ResultDecoder
import com.google.firebase.messaging.RemoteMessage as BundleMessage
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import config.ClientConfig
import crash.shield.CrashShield
import dispatch.EventDispatcher
import io.flutter.plugins.urllauncher.WebViewActivity
import lambdas.ReplyListener
import app.broadcast.BroadcastManager
import netstate.NetworkApi31Reporter
import netstate.NetworkReporter
import netstate.SdkVersions
import pigeon.PushFlutterApi
import pigeon.ReplyHandler
import pushplugin.MessageCallback
import push.flutter.ResultCallback as PluginCallback
import push.flutter.PushPlugin
import app.sdk.SdkContext as SdkSettings
import text.StringUtil
import uk.orth.push.FirebaseMessagingReceiver
import java.util.regex.Pattern

/**
 * Broadcast receiver whose behaviour is selected by [type]; [target] is the object it acts on.
 */
class EventReceiver : BroadcastReceiver {

    /**
     * Object the selected branch casts and acts on. Its expected class depends on type, so a
     * mismatched pair fails with a ClassCastException inside onReceive.
     */
    @JvmField
    val target : Any?

    @JvmField
    val type : Int

    /**
     * getInstance only reads this field; nothing here creates or assigns an instance.
     */
    companion object {
        @JvmField
        var instance: EventReceiver? = null

        /**
         * Returns the shared instance, or null when the crash shield has disabled this class.
         */
        @JvmStatic
        fun getInstance(): EventReceiver? {
            // Once the crash shield has marked this class, null is returned without reading the
            // field. A Throwable from the read is recorded against the class and also yields null.
            return if (CrashShield.isCrashed(EventReceiver::class.java)) {
                null
            } else try {
                instance
            } catch (e: Throwable) {
                CrashShield.recordCrash(e, EventReceiver::class.java)
                null
            }
        }
    }

    /**
     * Registers nothing, so for the activity, network and dispatcher types the receiver only gets
     * broadcasts after the caller registers it.
     */
    constructor(target: Any?, type: Int) : super() {
        this.type = type
        this.target = target
    }

    /**
     * Keeps the application context rather than the given one. finalize later uses it to find the
     * broadcast manager to unregister from.
     */
    constructor(context: Context) : super() {
        type = 0
        target = context.applicationContext
    }

    /**
     * Subscribes at once to the three push actions handled by branch 2, so broadcasts can arrive
     * before the caller even holds the reference.
     */
    constructor(pushPlugin: PushPlugin?, context: Context) : super() {
        type = 2
        target = pushPlugin
        val filter = IntentFilter()
        filter.addAction("uk.orth.push.PUSH_ON_MESSAGE_RECEIVED")
        filter.addAction("uk.orth.push.PUSH_ON_BACKGROUND_MESSAGE_RECEIVED")
        filter.addAction("uk.orth.push.ON_NEW_TOKEN")
        BroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    /**
     * Only type 0 unregisters itself here. Each failure is recorded with the crash shield instead
     * of escaping finalization.
     */
    @Throws(Throwable::class)
    protected fun finalize() {
        when (this.type) {
            0 -> if (!CrashShield.isCrashed(this)) {
                    try {
                        if (!CrashShield.isCrashed(this)) {
                            try {
                                val broadcastManager = BroadcastManager.getInstance(this.target as Context)
                                broadcastManager.unregisterReceiver(this)
                            } catch (e: Throwable) {
                                CrashShield.recordCrash(e, this)
                            }
                        }
                    } catch (e: Throwable) {
                        CrashShield.recordCrash(e, this)
                    }
                }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (this.type) {
            0 -> {
                if (!CrashShield.isCrashed(this)) {
                    try {
                        val logger = EventLogger(context, null)
                        // A missing intent or extra gives the name "bf_null", because string
                        // concatenation writes null as text.
                        val eventName = "bf_" + intent?.getStringExtra("event_name")
                        val args: BaseBundle? = intent?.getBundleExtra("event_args")
                        val bundle = Bundle()
                        val keys = args?.keySet()
                        if (keys != null) {
                            // Sanitise each key before copying its value
                            for (key in keys) {
                                // Worked example: "#my.key! " becomes "-my-key- " once characters
                                // outside letters, digits, space, underscore and hyphen are
                                // replaced. Stripping the leading and trailing runs of spaces and
                                // hyphens then leaves "my-key". Keys that clean to the same text
                                // collide, and the later one in iteration order wins.
                                val invalidChars = Pattern.compile("[^0-9a-zA-Z _-]")
                                val replaced = invalidChars.matcher(key).replaceAll("-")
                                val leading = Pattern.compile("^[ -]*")
                                val trimmedStart = leading.matcher(replaced).replaceAll("")
                                val trailing = Pattern.compile("[ -]*$")
                                // Every value is cast to String, so a non-string argument throws.
                                // The catch below records it, and no event is logged.
                                bundle.putString(trailing.matcher(trimmedStart).replaceAll(""), args!!.get(key) as String?)
                            }
                        }
                        // With logging disabled in the SDK settings, the cleaned bundle is built
                        // and then dropped.
                        if (SdkSettings.isReportingEnabled()) {
                            logger.logEvent(bundle, eventName)
                        }
                    } catch (e: Throwable) {
                        CrashShield.recordCrash(e, this)
                    }
                }
            }
            1 -> {
                val receiver = this.target as FirebaseMessagingReceiver
                // Whatever is stored in b is unregistered and cleared before the action is
                // checked. So even an unknown action ends that subscription.
                val registered = receiver.b
                if (registered != null) {
                    BroadcastManager.getInstance(context).unregisterReceiver(registered)
                    receiver.b = null
                }
                // Only the background-complete action calls finish on a and then nulls it, so a
                // repeated broadcast finds nothing to finish. Any other action is logged as an
                // error under the tag in c.
                if (intent!!.action == "uk.orth.push.PUSH_ON_BACKGROUND_MESSAGE_COMPLETE") {
                    val pendingResult = receiver.a
                    pendingResult?.finish()
                    receiver.a = null
                } else {
                    Log.e(FirebaseMessagingReceiver.c, java.lang.String.format("Received unknown intent action: %s", *arrayOf(intent.action)))
                }
            }
            2 -> {
                // Each message goes out on a channel named by the base name plus "." and the
                // suffix when the suffix is non-empty. For example, suffix "main" gives
                // "dev.flutter.pigeon.push.PushFlutterApi.onNewToken.main", and an empty suffix
                // leaves the base name unchanged.
                val flutterApi = (this.target as PushPlugin).flutterApi
                val action = intent!!.action
                when (action) {
                    "uk.orth.push.ON_NEW_TOKEN" -> {
                        // The intent must carry the token extra; without it the non-null assertion
                        // throws.
                        val token = intent.getStringExtra("uk.orth.push.TOKEN")!!
                        val callback = PluginCallback(0)
                        val suffix = flutterApi.messageChannelSuffix
                        val channelName = StringUtil.concat("dev.flutter.pigeon.push.PushFlutterApi.onNewToken",
                                if (suffix.length > 0) "." + suffix else "")
                        // The token is wrapped in a one-element list before the channel codec
                        // encodes it.
                        MessageChannel(flutterApi.binaryMessenger, channelName, PushFlutterApi.codec.value, null)
                                .send(listOf(token), ReplyHandler(callback, channelName, 1))
                    }
                    "uk.orth.push.PUSH_ON_MESSAGE_RECEIVED" -> {
                        val extras = intent.extras!!
                        // Uses the same conversion as the background branch, so both Flutter
                        // handlers get messages built the same way from the extras.
                        val message = com.bumptech.glide.d_2.B(BundleMessage(extras))
                        // Gets this receiver and the context so the reply can act on them. It
                        // differs from the background callback only by its last argument, 0 here
                        // and 1 there.
                        val callback = MessageCallback(this, context, 0)
                        val suffix = flutterApi.messageChannelSuffix
                        val channelName = StringUtil.concat("dev.flutter.pigeon.push.PushFlutterApi.onMessage",
                                if (suffix.length > 0) "." + suffix else "")
                        MessageChannel(flutterApi.binaryMessenger, channelName, PushFlutterApi.codec.value, null)
                                .send(listOf(message), ReplyListener(5, callback, channelName))
                    }
                    "uk.orth.push.PUSH_ON_BACKGROUND_MESSAGE_RECEIVED" -> {
                        val extras = intent.extras!!
                        // Background messages go through the API's own onBackgroundMessage method
                        // rather than a channel built in this branch.
                        flutterApi.onBackgroundMessage(com.bumptech.glide.d_2.B(BundleMessage(extras)), MessageCallback(this, context, 1))
                    }
                    else -> Log.e(PushPlugin.tag, java.lang.String.format("Received unknown intent action: %s", *arrayOf(action)))
                }
            }
            3 -> {
                // Only the "close action" action finishes the web view activity; other intents are
                // ignored.
                if ("close action" == intent!!.getAction()) {
                    (this.target as WebViewActivity).finish()
                }
            }
            // Any broadcast finishes the activity; the action is not checked.
            4 -> {
                (this.target as CustomTabActivity).finish()
            }
            5 -> {
                val customTabMainActivity = this.target as CustomTabMainActivity
                // Relaunches the main activity with its constant action. The incoming extra is
                // copied under the same key, so the activity receives the value through a new
                // intent.
                val intent2 = Intent(customTabMainActivity, CustomTabMainActivity::class.java)
                intent2.setAction(CustomTabMainActivity.y_2)
                intent2.putExtra(CustomTabMainActivity.f, intent!!.getStringExtra(CustomTabMainActivity.f))
                intent2.addFlags(603979776)
                customTabMainActivity.startActivity(intent2)
            }
            6 -> {
                // Maps the active network to a network type code
                val networkReporter = this.target as NetworkReporter
                // The code starts at 0. It stays 0 when there is no connectivity service or a
                // SecurityException. It becomes 1 when there is no active network or it is not
                // connected, and is otherwise chosen from the type and subtype.
                val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                var i = 0
                if (connectivityManager != null) {
                    try {
                        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                        if (activeNetworkInfo == null) i = 1 else {
                            if (activeNetworkInfo.isConnected) {
                                when (activeNetworkInfo.type) {
                                    // For connection types 0, 4 and 5 the subtype picks the code.
                                    // For example, subtype 13 gives 5, subtype 18 gives 2,
                                    // subtypes 1 and 2 give 3, and unlisted subtypes give 6.
                                    0, 4, 5 -> when (activeNetworkInfo.subtype) {
                                        0 -> i = 6
                                        1 -> i = 3
                                        2 -> i = 3
                                        3 -> i = 4
                                        4 -> i = 4
                                        5 -> i = 4
                                        6 -> i = 4
                                        7 -> i = 4
                                        8 -> i = 4
                                        9 -> i = 4
                                        10 -> i = 4
                                        11 -> i = 4
                                        12 -> i = 4
                                        13 -> i = 5
                                        14 -> i = 4
                                        15 -> i = 4
                                        17 -> i = 4
                                        18 -> i = 2
                                        // Subtype 20 sets 9 only from SDK level 29; below that the
                                        // code stays 0.
                                        20 -> if (SdkVersions.sdkInt >= 29) {
                                            i = 9
                                        }
                                        else -> i = 6
                                    }
                                    // Outside the subtype table, connection type 1 gives 2, type 6
                                    // gives 5, type 9 gives 7 and any other type gives 8.
                                    1 -> i = 2
                                    6 -> i = 5
                                    9 -> i = 7
                                    else -> i = 8
                                }
                            } else {
                                i = 1
                            }
                        }
                    } catch (ignored: SecurityException) {
                    }

                }
                // From SDK level 31, a code of 5 is handed to the API-31 reporter, which gets the
                // context rather than the code. Every other code, 0 included, goes to the static
                // reporter.
                if (SdkVersions.sdkInt >= 31 && i == 5) {
                    NetworkApi31Reporter.reportNetworkType(context, networkReporter)
                } else {
                    NetworkReporter.reportNetworkType(i, networkReporter)
                }
            }
            else -> if (!this.isInitialStickyBroadcast) {
                    // Reached only when the broadcast is not a sticky replay delivered at
                    // registration. The dispatcher receives the intent parsed with its own config
                    // and decoder.
                    val eventDispatcher = this.target as EventDispatcher
                    eventDispatcher.dispatch(IntentParser.parse(context, intent, eventDispatcher.clientConfig as ClientConfig?, eventDispatcher.resultDecoder as ResultDecoder?))
                }
        }
    }

    /**
     * Type 1 subscribes only to the background-complete action, the single action its branch acts
     * on.
     */
    constructor(firebaseMessagingReceiver: FirebaseMessagingReceiver, context: Context?) : super() {
        type = 1
        target = firebaseMessagingReceiver
        val filter = IntentFilter()
        filter.addAction("uk.orth.push.PUSH_ON_BACKGROUND_MESSAGE_COMPLETE")
        BroadcastManager.getInstance(context).registerReceiver(this, filter)
    }
}
