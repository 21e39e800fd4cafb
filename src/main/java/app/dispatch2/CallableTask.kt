/*
 * The Callable that BaseStore.execute submits to its worker: kind 1 runs the block against the
 * store's DAO.
 */
package app.dispatch2

import app.cache.CacheSource
import store.BaseStore
import java.util.concurrent.Callable

class CallableTask(@JvmField val kind: Int, val block: CacheSource, val store: BaseStore) : Callable<Any?> {
    override fun call(): Any? = block.execute(store.database())
}
