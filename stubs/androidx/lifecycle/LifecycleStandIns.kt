/* Stand-ins for AndroidX lifecycle's LifecycleOwner and Lifecycle (a = addObserver), and the lazy lifecycle lookup the shrunk build calls O_2.e(Z_2). */
package androidx.lifecycle

interface LifecycleOwner {
    val lifecycle: Lifecycle
}

open class Lifecycle {
    @JvmField
    val observers = ArrayList<Any>()

    fun a(observer: Any) {
        observers.add(observer)
    }
}

class Z_2(@JvmField val owner: LifecycleOwner)

object O_2 {
    @JvmStatic
    fun e(holder: Z_2): Lifecycle = holder.owner.lifecycle
}
