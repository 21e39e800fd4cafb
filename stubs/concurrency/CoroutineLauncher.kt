/* Stand-in for the kotlinx builders the shrunk build calls as concurrency.CoroutineLauncher (CoroutineScope(context), async) and concurrency.CoroutineDispatchers (Dispatchers.IO). */
package concurrency

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

object CoroutineLauncher {
    fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    fun <T> launchAsync(scope: CoroutineScope, block: suspend (CoroutineScope) -> T): Deferred<T> = scope.async { block(this) }
}

object CoroutineDispatchers {
    val IO: CoroutineDispatcher = Dispatchers.IO
}
