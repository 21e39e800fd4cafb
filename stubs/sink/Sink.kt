/* Stand-in for an unknown library's consumer of a cache value (sink.Sink, ActionLambda kind 2). */
package sink

import channel.ChannelCache

interface Sink {
    fun accept(cache: ChannelCache)
}
