/* Stand-in for an unknown library's cache value that ActionLambda kind 2 hands to a sink (channel.ChannelCache). */
package channel

class ChannelCache
