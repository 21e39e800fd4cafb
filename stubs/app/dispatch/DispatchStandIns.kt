/*
 * Stand-ins for library types TaskRunnable names in its own package: CameraX's LiveData observer
 * (SourceObserver), its state observer (StateObserver: Observable.Observer), a recorder's request
 * info, and the capture session's surface set (SurfaceSet/SurfaceSetImpl: the registry's callback
 * list and the active callbacks).
 */
package app.dispatch

fun interface SourceObserver {
    fun onChanged(value: Any?)
}

fun interface StateObserver {
    fun onNewData(value: Any?)
}

class RequestInfo(@JvmField val name: String?)

class CallbackRegistry {
    @JvmField val callbacks: MutableList<Any?> = ArrayList()
}

open class SurfaceSet {
    @JvmField val registry = CallbackRegistry()
    @JvmField val activeCallbacks: MutableSet<Any?> = HashSet()
}

class SurfaceSetImpl : SurfaceSet()
