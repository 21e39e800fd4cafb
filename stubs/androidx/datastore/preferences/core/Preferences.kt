/* Stand-in for AndroidX DataStore's Preferences, its Key and MutablePreferences: a map of typed keys. */
package androidx.datastore.preferences.core

abstract class Preferences {
    class Key<T>(val name: String) {
        override fun equals(other: Any?) = other is Key<*> && other.name == name
        override fun hashCode() = name.hashCode()
    }

    abstract fun asMap(): Map<Key<*>, Any>
}

class MutablePreferences : Preferences() {
    private val values = LinkedHashMap<Key<*>, Any>()

    override fun asMap(): Map<Key<*>, Any> = LinkedHashMap(values)

    operator fun <T> set(key: Key<T>, value: T) {
        values[key] = value as Any
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> remove(key: Key<T>): T? = values.remove(key) as T?
}
