/*
 * Pings a server in a loop while the scope is active, sending a request when the interval is
 * nearly due or a ping is forced, and reporting timeouts and errors to the connection as failures;
 * pingOnce checks one host's reachability on a dispatcher chosen from its config.
 */
package app.ping

import app.command.CommandRequest
import app.exception.ApiException
import app.logging.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlin.math.max

suspend fun pingOnce(host: String, config: PingConfig, timeoutMillis: Long) {
        val address = parseAddress(host)
        val dispatcher = dispatcherFor(config.context)
        applyUpdate(dispatcher) {
            checkReachable(address, timeoutMillis)
        }
    }

suspend fun runPingLoop(settings: PingSettings, scope: CoroutineScope) {
    while (scope.isActive) {
        // 500 ms of slack so a ping that is nearly due is not skipped
        val diff = System.currentTimeMillis() - settings.lastPingAt.get() + 500
        // Diff already carries the 500 ms slack, so with a 5000 ms interval a ping goes out once
        // 4500 ms have passed since lastPingAt.
        if (settings.forcePing.get() || diff >= settings.intervalMillis) {
            try {
                val request = CommandRequest.create()
                withTimeout(settings.timeoutMillis) {
                    sendRequest(request, settings)
                }
            } catch (e: TimeoutCancellationException) {
                AppLogger.warnTagged("PINGER", "Ping timeout")
                settings.connection.reportFailure(true, ApiException("Server unreachable", 800120))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.warnTagged("PINGER", "Ping failed: ${e.message}")
                settings.connection.reportFailure(true, ApiException("Ping failed: ${e.message}", 800120))
            }
        } else {
            AppLogger.verboseTagged("PINGER", "skip sendPing interval=${settings.intervalMillis}, diff=$diff")
        }
        // With interval 5000 and diff 4700 the loop sleeps 300 ms; a negative remainder clamps to
        // zero.
        delay(max(settings.intervalMillis - diff, 0L))
    }
}
