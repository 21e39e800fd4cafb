/*
 * Gathers helpers that the SDK calls from many places, with the constructor's variant number
 * choosing the behaviour of create. The instance methods lazily build process-wide objects
 * (identity cache, token manager, database) and store each in its owning class's static field, so
 * later calls reuse it. The remote-config lookup falls back to a default when the application id
 * has no settings. applyCardElevation keeps a card's drawable in step with its view. The companion
 * holds stateless helpers: a blocking channel-enter command, hashing and URL encoding, event-name
 * validation with a shared cache, error builders, bundle marshalling and enum lookups by value.
 */
package app.ping

import app.auth.util.ProviderFactory
import app.broadcast.BroadcastManager
import app.card.CardHolder
import app.channel.EventCategory
import app.chat.CallbackDispatcher
import app.chat.sync.SuperChannelFilter
import app.chat.sync.OpenChannel
import app.chat.sync.ResultCallback
import app.codec.ValueCodec
import app.command.CommandRequest
import app.connection.CommandDispatcher
import app.database.migration.DatabaseCallback
import app.database.migration.SyncHolder
import app.exception.ApiException
import app.events.EventRegistry
import app.factory.CollectionFactory
import com.google.gson.JsonObject
import app.logging.GimLogger
import pigeon.webview.BundleMapper
import app.names.ChannelNames
import app.prefs.PreferencesHolder
import app.push.bridge.AnalyticsHolder
import app.push.bridge.ConfigLoader
import app.push.bridge.RemoteConfig
import app.sdk.AccessTokenManager
import app.sdk.IdentityCache
import app.sdk.SdkContext
import app.sdk.SdkException
import app.shape.CardDrawable
import app.shape.CardMath
import androidx.room.Room as DatabaseFactory
import app.strings.StringConcatUtils
import app.text.CharParser
import app.views.ActivityViews
import branch.config.BundleList
import branch.config.SdkConstants
import branch.config.SdkSettings
import crash.shield.CrashShield
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcel
import androidx.cardview.widget.CardView
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzagl
import com.google.firebase.auth.FirebaseAuth
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

/**
 * The variant only changes what create returns. The no-argument constructor uses 8 and the Bundle
 * constructor uses 25, so both fall to the insertion-ordered map.
 */
class PluginHelpers(val variant: Int) : CollectionFactory, ValueCodec {
    constructor() : this(8) {
        val settings: SdkSettings = BundleList.SETTINGS
        val constants = SdkConstants.INSTANCE
    }

    /**
     * The bundle is ignored; only the variant is set.
     */
    constructor(bundle: Bundle?) : this(25)

    /**
     * Synchronized on this helper. It returns the config from the settings registered for the
     * current application id. When none are found it creates a new default on each call, so
     * callers never receive null.
     */
    @Synchronized
    fun getRemoteConfig(): RemoteConfig {
        val loader = ConfigLoader.INSTANCE
        val settings = ConfigLoader.getSettings(SdkContext.applicationId())
        if (settings == null) {
            return RemoteConfig.factory.createDefault()
        }
        return settings.remoteConfig
    }

    fun getIdentityCache(): IdentityCache {
        // The first read takes no lock, so the common path is cheap. The second check inside the
        // lock stops a thread that waited on the lock from replacing a cache that another thread
        // has just stored.
        val cached = IdentityCache.instance
        if (cached == null) {
            synchronized(this) {
                val current = IdentityCache.instance
                return if (current == null) {
                    val broadcastManager = BroadcastManager.getInstance(SdkContext.applicationContext())
                    val providerFactory = ProviderFactory(29)
                    val created = IdentityCache(broadcastManager, providerFactory)
                    IdentityCache.instance = created
                    created
                } else {
                    current
                }
            }
        }
        return cached
    }

    /**
     * The whole method is synchronized, so creating the manager and reading it back happen under
     * one lock. The manager is built once, backed by a named shared-preferences file opened in
     * private mode (0), and kept in the static field.
     */
    @Synchronized
    fun getTokenManager(): AccessTokenManager {
        if (AccessTokenManager.instance == null) {
            val broadcastManager = BroadcastManager.getInstance(SdkContext.applicationContext())
            val preferencesHolder = PreferencesHolder()
            val sharedPreferences: SharedPreferences = SdkContext.applicationContext().getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
            preferencesHolder.sharedPreferences = sharedPreferences
            AccessTokenManager.instance = AccessTokenManager(broadcastManager, preferencesHolder)
        }

        val manager = AccessTokenManager.instance
        // This guards the nullable static read; after the block above it normally holds the
        // manager that was just created or cached.
        manager ?: throw UninitializedPropertyAccessException("instance")
        return manager
    }

    /**
     * Uses the same double-checked pattern as getIdentityCache. It builds from the application
     * context rather than the given one, so the stored database does not keep a reference to an
     * activity.
     */
    fun getDatabase(context: Context): GIMDatabase {
        val cached = GIMDatabase.instance
        if (cached == null) {
            synchronized(this) {
                val current = GIMDatabase.instance
                return if (current == null) {
                    val applicationContext = context.applicationContext
                    val builder = DatabaseFactory.databaseBuilder(
                        applicationContext,
                        GIMDatabase::class.java,
                        "gim_master.db"
                    )
                    // Migrations, the callback and the converter are all registered before build,
                    // because the built database is fixed after that call.
                    builder.addMigrations(GIMDatabase.MIGRATIONS)
                    builder.requireMigration = false
                    builder.allowDestructiveMigrationOnDowngrade = true
                    val callback = DatabaseCallback()
                    builder.callbacks.add(callback)
                    val syncHolder = SyncHolder()
                    builder.converters.add(syncHolder)
                    // The builder returns a general database type, hence the cast. The result is
                    // stored statically before returning, so later calls take the lock-free path.
                    val created = builder.build() as GIMDatabase
                    GIMDatabase.instance = created
                    created
                } else {
                    current
                }
            }
        }
        return cached
    }

    // Variant 9 builds a set, variant 10 a sorted concurrent map, any other an insertion-ordered map.
    override fun create(): Any {
        // Each call returns a new empty collection, and the caller must cast it to the type its
        // variant implies.
        return when (variant) {
            9 -> {
                LinkedHashSet<Any>()
            }

            10 -> {
                ConcurrentSkipListMap<Any, Any>()
            }

            else -> {
                LinkedHashMap<Any, Any>()
            }
        }
    }

    // Replaces the current holder and reports whether one was set before.
    @Synchronized
    fun trySetAnalytics(analytics: AnalyticsHolder?): Boolean {
        val cls = AnalyticsHolder::class.java
        // Each access to the holder is guarded by CrashShield. If the class is marked as crashing,
        // the read yields null and the write is skipped. Any throwable is handed to CrashShield
        // instead of propagating.
        val previous = if (CrashShield.isCrashed(cls)) {
            null
        } else {
            try {
                AnalyticsHolder.current
            } catch (e: Throwable) {
                CrashShield.recordCrash(e, cls)
                null
            }

        }
        if (!CrashShield.isCrashed(cls)) {
            try {
                AnalyticsHolder.current = analytics
            } catch (e2: Throwable) {
                CrashShield.recordCrash(e2, cls)
            }

        }
        // Example: the first call with a holder returns false, and a later call returns true
        // because the earlier holder is read back. A previous value that reads as null because it
        // was shielded also gives false.
        return previous != null
    }

    /**
     * Copies the elevation and the view's compat-padding and corner-overlap flags into the card's
     * drawable, then sets the holder's shadow padding from the drawable's resulting elevation and
     * radius.
     */
    fun applyCardElevation(holder: CardHolder, elevation: Float) {
        val background = holder.drawable
        val cardView = holder.view as CardView
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        val drawable = background as CardDrawable
        // Bounds are recomputed and a redraw requested only when one of the three values has
        // changed.
        if (elevation != drawable.elevation || drawable.useCompatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
            drawable.elevation = elevation
            drawable.useCompatPadding = useCompatPadding
            drawable.preventCornerOverlap = preventCornerOverlap
            drawable.updateBounds(null)
            drawable.invalidateSelf()
        }
        // Without compat padding no shadow padding is applied, so all four sides are reset to
        // zero.
        if (!cardView.useCompatPadding) {
            holder.setShadowPadding(0, 0, 0, 0)
            return
        }
        val drawable2 = holder.drawable as CardDrawable
        val currentElevation = drawable2.elevation
        val radius = drawable2.radius
        val preventCornerOverlap2 = cardView.preventCornerOverlap
        // The padding is rounded up to whole pixels: a computed 3.2 becomes 4. Left and right
        // share the horizontal value, and top and bottom share the vertical value.
        val horizontal = Math.ceil(CardMath.horizontalPadding(currentElevation, radius, preventCornerOverlap2).toDouble()).toInt()
        val vertical = Math.ceil(CardMath.verticalPadding(currentElevation, radius, preventCornerOverlap2).toDouble()).toInt()
        holder.setShadowPadding(horizontal, vertical, horizontal, vertical)
    }

    companion object {
        /**
         * Volatile, so a value written by one thread is seen by the others.
         */
        @Volatile
        @JvmField
        var instance: PluginHelpers? = null

        // Sends the ENTR command, blocks until it completes and rethrows any reported error.
        @JvmStatic
        fun enterChannel(channel: OpenChannel) {
            val synchronized = OpenChannel.SEPARATOR_HOLDER
            val atomicReference = AtomicReference<Exception>()
            val countDownLatch = CountDownLatch(1)
            // The callback receives the error slot and the latch, and the wait below depends on it
            // storing any failure and then counting down.
            val synchronousResultCallback = ResultCallback(0, atomicReference, countDownLatch)
            val channelUrl = channel.url
            val params = JsonObject()
            params.addProperty("channel_url", channelUrl)
            val commandRequest = CommandRequest(
                "ENTR",
                params,
                null,
                null
            )
            CommandDispatcher.instance.send(
                commandRequest,
                false,
                CallbackDispatcher(3, channel, synchronousResultCallback)
            )
            // await has no timeout, so the calling thread stays blocked until the callback
            // releases the latch.
            countDownLatch.await()
            // A null reference means success; otherwise the stored exception is thrown as-is on
            // the calling thread.
            atomicReference.get()?.let { throw it }
        }

        @JvmStatic
        fun md5(str: String?): String {
            return try {
                val instance = MessageDigest.getInstance("MD5")
                val charset = charset("UTF-8")
                val bytes = str!!.toByteArray(charset)
                instance.update(bytes, 0, bytes.size)
                ActivityViews.encode(instance.digest())
            } catch (e: NoSuchAlgorithmException) {
                SdkContext.INSTANCE
                "0"
            } catch (e2: UnsupportedEncodingException) {
                SdkContext.INSTANCE
                "1"
            }
        }

        // Names already accepted are cached so the pattern runs once per name.
        @JvmStatic
        fun validateEventName(str: String?) {
            var str = str
            // A null name, an empty name or one over 40 characters fails before any pattern check;
            // exactly 40 characters passes this step.
            if (str == null || str.length == 0 || str.length > 40) {
                val objArr = arrayOfNulls<Any>(2)
                objArr[0] = str ?: "<None Provided>"
                objArr[1] = 40
                throw SdkException(String.format(Locale.ROOT, "Identifier '%s' must be less than %d characters", *objArr))
            }

            val set = EventRegistry.validatedIdentifiers
            // The shared collection is read and written only under its own lock. The pattern runs
            // outside that lock, so two threads may both validate the same new name.
            synchronized(set) {
                if (EventRegistry.validatedIdentifiers.contains(str)) {
                    return
                }
            }
            // A name must start with a letter, digit or underscore, and after that may also
            // contain spaces and hyphens. For example, "level_up 2" passes, while " start" and
            // "-x" fail.
            if (Pattern.compile("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$").matcher(str).matches()) {
                synchronized(EventRegistry.validatedIdentifiers) {
                    EventRegistry.validatedIdentifiers.add(str)
                    return
                }
            }
            // Only names that fail the pattern reach this point. They are never cached, so every
            // retry runs the pattern again.
            throw SdkException(String.format("Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.", *(arrayOf<Any?>(str))))
        }

        @JvmStatic
        fun createError(str: String?): ApiException {
            // Wraps the message in an ApiException with a fixed code; unlike createInvalidError,
            // it logs nothing.
            return ApiException(str, 800101)
        }

        @JvmStatic
        fun marshallBundles(value: Long, items: BundleList): ByteArray {
            val bundleMapper = BundleMapper(26)
            val arrayList = ArrayList<Bundle>(items.size)
            for (item in items) {
                // The cast throws ClassCastException if the mapper returns anything other than a
                // Bundle.
                arrayList.add(bundleMapper.apply(item) as Bundle)
            }
            val bundle = Bundle()
            bundle.putParcelableArrayList("c", arrayList)
            bundle.putLong("d", value)
            val obtain = Parcel.obtain()
            obtain.writeBundle(bundle)
            val marshall = obtain.marshall()
            obtain.recycle()
            return marshall
        }

        @JvmStatic
        fun findSuperChannelFilterByName(str: String?): SuperChannelFilter {
            for (type in SuperChannelFilter.values()) {
                if (type.value.equals(str, ignoreCase = true)) {
                    return type
                }
            }
            return SuperChannelFilter.ALL
        }

        @JvmStatic
        fun fromCode(code: Int): EventCategory {
            var category: EventCategory?
            val values = EventCategory.values()
            var index = 0
            while (true) {
                if (index < values.size) {
                    category = values[index]
                    if (category.code == code) {
                        break
                    }
                    index++
                } else {
                    category = null
                    break
                }
            }
            return category ?: EventCategory.CATEGORY_NONE
        }

        @JvmStatic
        fun createInvalidError(str: String?, message: String): ApiException {
            val exc = if (!CharParser.isBlankText(message)) {
                ChannelNames.concat("Invalid ", str, ": ", message)
            } else {
                StringConcatUtils.concat("Invalid ", str, '.')
            }
            val apiException = ApiException(exc, 800110)
            GimLogger.warnException(null, null, apiException.message)
            return apiException
        }

        // Bit 0 selects the default name, bit 1 the empty message.
        @JvmStatic
        fun createDefaultError(i: Int, str: String?): ApiException {
            // Example: with i = 3 the name is "arguments" and the message is empty, which gives
            // "Invalid arguments.". When bit 1 is clear, str must be non-null or the !! throws.
            return createInvalidError(
                if ((i and 1) != 0) "arguments" else "Cannot resend a succeeded message.",
                if ((i and 2) != 0) "" else str!!
            )
        }

        @JvmStatic
        fun createAuthProvider(str: String?, firebaseAuth: FirebaseAuth?): CardHolder {
            Preconditions.checkNotEmpty(str)
            Preconditions.checkNotNull(firebaseAuth)
            if ("facebook.com" == str && !zzagl.zza(firebaseAuth!!.a)) {
                throw IllegalArgumentException("Sign in with Facebook is not supported via this method; the Facebook TOS dictate that you must use the Facebook Android SDK for Facebook login.")
            }
            return CardHolder(str, firebaseAuth)
        }

        @JvmStatic
        fun urlEncode(str: String?): String? {
            return if (str != null) {
                try {
                    URLEncoder.encode(str, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    null
                }

            } else null
        }
    }
}
