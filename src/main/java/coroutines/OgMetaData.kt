/*
 * Empty coroutine context singleton: lookups give null, folds return the initial value, adding
 * returns the other context, and removing a key returns itself.
 */
package coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

object OgMetaData : CoroutineContext, Serializable {
    /**
     * Returns the single instance after deserialization so identity checks against it still hold.
     */
    private fun readResolve(): Any = OgMetaData

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
