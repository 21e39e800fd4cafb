/* The two ways a user message's ack reaches its send handler: sent through the fallback API (A) or over the socket (B). */
package app.upload

import app.message2.MessageBody
import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
fun UploadBlockA(message: MessageBody?, handler: UploadHandler): suspend CoroutineScope.() -> Unit = { handler.onSent(message) }

@Suppress("FunctionName")
fun UploadBlockB(handler: UploadHandler, message: MessageBody?): suspend CoroutineScope.() -> Unit = { handler.onSent(message) }
