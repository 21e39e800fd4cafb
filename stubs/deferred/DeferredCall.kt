/* Stand-in for a library's Callable-like step (deferred.DeferredCall). */
package deferred

interface DeferredCall {
    fun call(): Any?
}
