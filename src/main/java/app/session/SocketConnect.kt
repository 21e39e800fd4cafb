/*
 * Opens a client's web socket: a suspend block that a caller launches in a CoroutineScope.
 */
package app.session

import app.socket.SocketClient
import app.socket.SocketListener
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit

/** Opens the web socket of [client] under its connect lock and waits on its connection signal. */
internal fun connectSocket(client: SocketClient): suspend CoroutineScope.() -> Unit = {
  val builder = SocketClient.baseHttpClient.newBuilder()
  builder.connectTimeout(10, TimeUnit.SECONDS)
  val httpClient = builder.build()
  val lock = client.connectLock
  lock.lock()
  try {
    // The socket is created inside try so the finally call on the lock runs even if creation
    // throws; the line after the finally block is reached only when creation succeeds.
    client.webSocket =
      httpClient.newWebSocket(SocketClient.createRequest(client, client.url), SocketListener(client))
  } finally {
    lock.unlock()
  }
  client.connected.await()
}
