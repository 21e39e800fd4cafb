/*
 * A base class whose kind field picks one of several behaviours over a single untyped value slot.
 * These include an Int seen through property delegation, a single-thread executor for database
 * blocks, a bounded pool of mention items, codec capabilities and player list moves. Constructors
 * fix kind and fill value with the object that later methods cast it to, so a method only works on
 * instances built by the matching constructor. Database work flows from runCached through execute
 * to database(). Any failure turns caching off through disableCache and returns the caller's
 * fallback.
 */
package app.player

import android.content.Context
import android.database.sqlite.SQLiteFullException
import android.graphics.Rect
import android.media.MediaCodecInfo
import android.net.http.SslCertificate
import android.os.Bundle
import android.util.Log
import android.view.View
import app.cache.CacheSource
import app.chat.UnregisterResultHandler
import app.concurrent.NamedThreadFactory
import app.dispatch2.CallableTask
import app.input.OrientedInput
import app.input.Target
import app.logging.GimLogger
import app.sdk.MessagingSdk
import io.flutter.plugin.common.MethodChannel.Result as ResponseReporter
import codec.DecoderException
import codes.Reaction
import common.Assert
import common.ListUtils
import engine.ListWrap
import engine.MoveOp
import engine.PlayerImpl
import loader.Adapter
import loader.AdapterImpl
import loader.Bindable
import loader.Source
import loader.ThumbnailCreator
import mention.MentionType
import pigeon.PigeonRegistrar
import playback.Buffer
import playback.Observer
import app.names.ChannelNames
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.reflect.KProperty

abstract class ObservableProperty : Observer, Bindable {
    // Selects which of the merged behaviours this instance has
    @JvmField
    val kind: Int

    /**
     * Holds an Int, executor, deque, Bundle, Buffer, codec capabilities, Target, registrar or
     * Context, depending on kind. Methods cast it without checking kind.
     */
    @JvmField
    var value: Any?

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    constructor(context: Context) {
        kind = 10
        value = context
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kinds 3, 5, 7 and 8 get a fresh Buffer, executor, deque and Bundle. Every other kind,
        // including 1 for the delegated Int, starts at 0.
        when (kind) {
            3 -> value = Buffer()
            5 -> {
                // The single worker thread runs async database blocks one at a time, in submission
                // order.
                val service = Executors.newSingleThreadExecutor(NamedThreadFactory("bds-db"))
                value = service
            }
            7 -> {
                val chars = Reaction.chars
                // Capacity 20 matches the limit that recycle enforces.
                value = ArrayDeque<MentionType>(20)
            }
            8 -> value = Bundle()
            else -> {
                val integer: Int = 0
                value = integer
            }
        }
    }

    @Throws(DecoderException::class)
    constructor(info: MediaCodecInfo, mimeType: String) {
        kind = 2
        // Null capabilities also become a DecoderException, because requireNonNull throws a
        // NullPointerException, which the RuntimeException catch below takes.
        value = try {
            val capabilities = info.getCapabilitiesForType(mimeType)
            Objects.requireNonNull(capabilities)
            capabilities
        } catch (e: RuntimeException) {
            throw DecoderException(ChannelNames.concat("Unable to get CodecCapabilities for mime: ", mimeType), e)
        }
    }

    constructor(target: Target) {
        kind = 6
        Rect()
        value = target
    }

    constructor(pigeonRegistrar: PigeonRegistrar) {
        kind = 4
        value = pigeonRegistrar
    }

    /**
     * Delegated-property setter: afterChange runs only after value already holds newValue.
     */
    fun setValue(property: KProperty<*>, newValue: Int?) {
        val oldValue = value as Int?
        value = newValue
        afterChange(property, oldValue, newValue)
    }

    override fun build(source: Source): Adapter {
        return AdapterImpl(value as ThumbnailCreator, 2)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 1 prints its Int value; other kinds use the default form.
            1 -> "ObservableProperty(value=" + (value as Int?) + ")"
            else -> super.toString()
        }
    }

    fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return value as Int?
    }

    /**
     * Because end is always from + 1, the moved range is a single item.
     */
    fun moveItem(from: Int, to: Int) {
        if (from != to) {
            val end = from + 1
            val player = this as PlayerImpl
            player.verifyThread()
            Assert.checkArgument(from >= 0 && from <= end && to >= 0)
            val list = player.items
            val size = list.size
            val min = Math.min(end, size)
            // Clamps the destination so the moved item stays in the list. With size 5, from 4 and
            // to 9, min is 5 and target is min(9, 4) = 4, which equals from, so nothing moves.
            val target = Math.min(to, size - (min - from))
            // Skips the move when from lies past the list, the range is empty, or the item would
            // land where it already is.
            if (from < size && from != min && from != target) {
                val token = player.currentToken()
                player.pendingOps++
                ListUtils.moveItems(list, from, min, target)
                val wrap = ListWrap(list, player.order)
                val state = player.state
                val next = player.applyTimeline(
                    state,
                    wrap,
                    player.resolveTarget(token, wrap, player.indexOf(state), player.positionOf(player.state)),
                )
                val order = player.order
                val handler = player.internal
                val op = MoveOp(from, min, target, order)
                // The move goes to the internal handler as message 19, together with the current
                // order.
                handler.messages.obtain(19, op).send()
                player.update(next, 0, false, 5, -9223372036854775807L, -1, false)
            }
        }
    }

    // Keeps at most 20 pooled items
    @Suppress("UNCHECKED_CAST")
    fun recycle(item: MentionType) {
        val queue = value as ArrayDeque<MentionType>
        // Items offered once 20 are already pooled are dropped.
        if (queue.size < 20) {
            queue.offer(item)
        }
    }

    abstract fun release()

    abstract fun saveFile(filePath: String, fileName: String, relativePath: String, skipIfExists: Boolean, callback: ResponseReporter)

    abstract fun saveFiles(items: List<*>, skipIfExists: Boolean, callback: ResponseReporter)

    abstract fun saveImage(
        data: ByteArray,
        quality: Int,
        fileName: String,
        extension: String,
        relativePath: String,
        skipIfExists: Boolean,
        callback: ResponseReporter,
    )

    abstract fun seekTo(index: Int, positionMs: Long, repeat: Boolean)

    /**
     * Called by setValue with the value held before and after the change.
     */
    abstract fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?)

    abstract fun startOf(view: View): Int

    abstract fun endOf(view: View): Int

    abstract fun start(): Int

    abstract fun end(): Int

    abstract fun total(): Int

    abstract fun toX509(certificate: SslCertificate): X509Certificate

    companion object {
        @JvmStatic
        fun create(target: Target, orientation: Int): ObservableProperty {
            // Orientations 0 and 1 each map to an OrientedInput. Any other value throws
            // IllegalArgumentException.
            if (orientation != 0) {
                if (orientation != 1) {
                    throw IllegalArgumentException("invalid orientation")
                }
                return OrientedInput(target, 1)
            }
            return OrientedInput(target, 0)
        }
    }
}
