/* A channel's synced message range, as the channel table keeps it: oldest and latest timestamps, and whether older messages are all synced. */
package state

class ChannelState(@JvmField val oldest: Long, @JvmField val latest: Long, @JvmField val prevDone: Boolean)
