package app.worker

import chat.sdk.GimChatClient

/** Drops the idle pooled connections of [client]'s HTTP clients off the caller's thread; [kind] 2 is GimChatClient's. */
class EvictConnectionsThread(@JvmField val client: GimChatClient, @JvmField val kind: Int) : Thread() {
    override fun run() {
        client.httpClient.connectionPool.evictAll()
        client.longTimeoutClient.connectionPool.evictAll()
    }
}
