/*
 * Wraps one of four deferred actions as a no-argument function chosen by kind: opening private
 * shared preferences, naming a preferences_pb file, passing a cache to a sink, or a time check.
 */
package app.prefs

import android.content.Context
import channel.ChannelCache
import datastore.PrefName
import holder.Holder
import host.Host
import keys.Key
import kotlin.jvm.internal.Lambda
import sink.Sink

class ActionLambda(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Each branch casts primary and secondary to the types it needs, so a mismatch throws
     * ClassCastException. Any kind outside 0 to 2 takes the time check.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (primary as Context).getSharedPreferences(secondary as String, Context.MODE_PRIVATE)
        1 -> {
            val context = primary as Context
            val name = (secondary as PrefName).name
            android.support.v4.media.session.StorageHelpers.dataStoreFile(context, name + ".preferences_pb")
        }
        2 -> {
            ((primary as Holder).delegate as Sink).accept(secondary as ChannelCache)
            Unit
        }
        else -> {
            val host = primary as Host
            // Expired once the stored time lies more than 100 ms past the current time
            (host.timing.expiry.lookup(secondary as Key) as Number).toLong() > host.timing.now() + 100L
        }
    }
}
