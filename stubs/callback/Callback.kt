/* A one-argument callback, as Kotlin's function type (the cache tasks' callback roles). */
package callback

typealias Callback<T> = (T) -> Unit
