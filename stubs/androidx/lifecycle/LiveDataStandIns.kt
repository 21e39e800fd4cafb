/* Stand-in for AndroidX lifecycle's LiveData (A_2: f = observeForever, j = removeObserver) and MutableLiveData (C_2), as far as TaskRunnable kind 0 calls them. */
package androidx.lifecycle

import app.dispatch.SourceObserver

open class A_2 {
    @JvmField val observers = LinkedHashSet<SourceObserver>()

    fun f(observer: SourceObserver?) {
        observers.add(requireNotNull(observer) { "observer" })
    }

    fun j(observer: SourceObserver?) {
        observers.remove(observer)
    }
}

open class C_2 : A_2()
