/*
 * Builds suspend blocks for three jobs: fetching settings JSON over HTTPS, settling local state
 * for a message whose send did not succeed, and opening a client's web socket. Each function only
 * captures its arguments and returns a lambda, so nothing runs until a caller launches the block
 * in a CoroutineScope. The failed-message block reads and changes shared state in the message
 * cache and the auto-resend queue before it notifies the handler.
 */
package app.session

import app.cache.MessageCache
import app.cache.MessageDaoTask as MessageCacheTask
import app.chat.sync.ChannelType
import app.sdk.SdkConfig
import app.task.TaskDispatcher
import app.exception.ApiException
import app.upload.UploadHandler as FailedMessageHandler
import app.logging.Logger
import app.message.BaseMessage
import app.message.SendingStatus
import app.sdk.MessagingSdk
import app.socket.SocketClient
import app.socket.SocketListener
import app.sync2.AutoResender
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.withLock

/**
 * Requests the settings over HTTPS and hands the parsed JSON body to [onSuccess], or an error
 * message to [onFailure].
 */
internal fun fetchSettings(
  fetcher: SettingsFetcher,
  headerOptions: Map<String, String>,
  onSuccess: suspend (JSONObject) -> Unit,
  onFailure: suspend (String) -> Unit,
): suspend CoroutineScope.() -> Unit = {
  try {
    // Any exception from connecting, reading or parsing, or thrown by onSuccess itself, reaches
    // the catch below and is reported through onFailure.
    val connection = SettingsFetcher.settingsUrl(fetcher).openConnection() as HttpsURLConnection
    connection.requestMethod = "GET"
    connection.setRequestProperty("Accept", "application/json")
    for ((key, value) in headerOptions) {
      connection.setRequestProperty(key, value)
    }
    // Only exactly 200 counts as success, so a 204 or a 304 goes to onFailure with the code in its
    // message.
    val responseCode = connection.responseCode
    if (responseCode == HttpsURLConnection.HTTP_OK) {
      val inputStream = connection.inputStream
      val reader = BufferedReader(InputStreamReader(inputStream))
      val builder = StringBuilder()
      // readLine drops line terminators, so a multi-line body is joined into one string before
      // parsing.
      reader.use { while (true) {
        val line = reader.readLine() ?: break
        builder.append(line)
      } }
      reader.close()
      inputStream.close()
      // A body that is not a JSON object, such as a JSON array, makes JSONObject throw, and the
      // catch reports it.
      onSuccess(JSONObject(builder.toString()))
    } else {
      connection.disconnect()
      onFailure("Bad response code: $responseCode")
    }
  } catch (e: Exception) {
    // Some exceptions carry no message, and toString then still names the exception class.
    onFailure(e.message ?: e.toString())
  }
}

/**
 * Updates the local state of a message whose sending did not succeed and then passes it to the
 * [handler].
 */
internal fun handleFailedMessage(
  failedMessage: BaseMessage?,
  handler: FailedMessageHandler,
  error: ApiException?,
  pendingMessage: BaseMessage?,
): suspend CoroutineScope.() -> Unit = {
  if (failedMessage == null) {
    // With no message to settle, the handler still receives the error.
    FailedMessageHandler.deliver(handler, null, error)
  } else {
    Logger.debug("failedMessage status: " + failedMessage.sendingStatus)
    // FAILED and CANCELED messages get their local state updated before the handler is called, and
    // any other status is forwarded unchanged.
    when (failedMessage.sendingStatus) {
      SendingStatus.FAILED -> {
        val useCaching = MessagingSdk.getInstance().config.useLocalCache
        val cachingEnabled = useCaching.get()
        val channelType = handler.channelType
        Logger.debug(
          "useCaching: " + cachingEnabled + ", channelType: " + channelType +
            ", isAutoResendable: " + failedMessage.shouldAutoResend()
        )
        // All four conditions must hold for auto-resend; otherwise the else branch clears the
        // message's registration flag.
        if (useCaching.get() && SdkConfig.autoResendEnabled && channelType == ChannelType.GROUP &&
          failedMessage.shouldAutoResend()
        ) {
          // A message already registered for auto-resend, or one with no pending copy, is not
          // queued again.
          if (!failedMessage.autoResendRegistered && pendingMessage != null) {
            val queue = AutoResender.queue
            val registered =
              if (pendingMessage.sendingStatus != SendingStatus.PENDING) {
                false
              } else {
                // Only queue the pending message when no queued message has the same request id.
                if (queue.none { pendingMessage.requestId == it.requestId }) {
                  pendingMessage.autoResendRegistered = true
                  pendingMessage.sendingStatus = SendingStatus.PENDING
                  MessageCache.savePending(pendingMessage)
                  Logger.debugException(null, "AUTO_RESENDER", "register new message")
                  queue.add(pendingMessage)
                  // The queue is processed immediately only while the resender is active;
                  // otherwise the message waits in the queue.
                  if (AutoResender.running.get()) {
                    AutoResender.resendHeadAndRepeat()
                  }
                }
                true
              }
            Logger.debug("autoResendRegistered: $registered")
          }
        } else {
          failedMessage.autoResendRegistered = false
          if (channelType == ChannelType.GROUP) {
            Logger.debug(
              "messageId: " + failedMessage.messageId + ", requestId: " + failedMessage.requestId
            )
            if (!MessageCache.isLoggedOut()) {
              // A message with an empty request id is only logged, and neither the cache task nor
              // upsertLocal runs for it.
              if (failedMessage.requestId.length > 0) {
                MessageCache.instance.runDb(MessageCacheTask(failedMessage, 3), null)
                MessageCache.processMessage(failedMessage)
              } else {
                Logger.warn("Skipping upsertLocal: requestId is empty. message: $failedMessage")
              }
            }
          }
        }
        // The handler is called only after the local state above has been updated, whichever
        // branch ran.
        FailedMessageHandler.deliver(handler, failedMessage, error)
      }
      SendingStatus.CANCELED -> {
        Logger.debug("requestId=" + failedMessage.requestId + ", notify: true")
        MessageCache.instance.runDb(MessageCacheTask(failedMessage, 2), null)
        // The local update and the posted event share one lock hold, so no other holder of the
        // cache lock runs between them.
        MessageCache.lock.withLock {
          val result = MessageCache.buildUpsertResult(failedMessage)
          MessagingSdk.postOnThread(TaskDispatcher(listOf(result), 10))
        }
        FailedMessageHandler.deliver(handler, failedMessage, error)
      }
      else -> FailedMessageHandler.deliver(handler, failedMessage, error)
    }
  }
}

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
    lock.unlock(null)
  }
  client.connected.await()
}
