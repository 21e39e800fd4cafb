/*
 * One unit of database work, run by a store against its DAO.
 */
package app.cache

interface DaoOperation<D> {
    fun execute(dao: D): Any?
}

typealias CacheSource = DaoOperation<Any?>
