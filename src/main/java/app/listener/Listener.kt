/* Told to refuse a cache clear that came after the SDK was initialized (TaskDispatcher 26). */
package app.listener

interface Listener {
    fun reportClearCacheError(handler: Any?)
}
