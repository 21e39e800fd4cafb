/* Stand-in for kotlinx's FlowCollector as the shrunk build calls it (app.collect.ValueCollector): emit takes its continuation explicitly. */
package app.collect

import kotlin.coroutines.Continuation

interface ValueCollector {
    fun emit(value: Any?, continuation: Continuation<Any?>): Any?
}
