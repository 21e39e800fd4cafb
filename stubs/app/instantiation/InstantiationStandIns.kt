/* Stand-ins for Gson's ObjectConstructor (app.instantiation.CollectionFactory) and UnsafeAllocator (UnsafeAllocators), as app.dispatch3.Reaction.construct uses them. */
package app.instantiation

interface CollectionFactory {
    fun construct(): Any?
}

class UnsafeAllocators {
    private val unsafe: Any by lazy {
        val type = Class.forName("sun.misc.Unsafe")
        type.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    }

    fun allocate(type: Class<*>): Any =
        unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type)

    companion object {
        @JvmField val instance = UnsafeAllocators()
    }
}
