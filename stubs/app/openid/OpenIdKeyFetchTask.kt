/*
 * Stand-in for the Facebook SDK's OIDC key fetch: reads the keys JSON at url, stores the key with
 * the given id in result and signals the waiting caller.
 */
package app.openid

import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class OpenIdKeyFetchTask(
    private val url: URL,
    private val result: Ref.ObjectRef<String?>,
    private val keyId: String,
    private val lock: ReentrantLock,
    private val condition: Condition,
    private val kind: Int,
) : Runnable {
    override fun run() {
        try {
            val text = url.openStream().use { it.readBytes().toString(Charsets.UTF_8) }
            result.element = JSONObject(text).optString(keyId, null)
        } catch (e: Exception) {
            result.element = null
        } finally {
            lock.withLock { condition.signalAll() }
        }
    }
}
