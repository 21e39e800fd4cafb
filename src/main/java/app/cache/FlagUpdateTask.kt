/*
 * Deletes users through the DAO's deleteOldestUsers statement, with param bound as its argument.
 * As a callback it writes param into either a ValueHolder or a TaskGroup, depending on paramGroup.
 * The four-argument constructor always selects paramGroup 2, which is the TaskGroup branch.
 */
package app.cache

import app.task2.TaskGroup
import app.task2.TaskHost
import dao.UserDao
import state.StateSnapshot
import state.ValueHolder

class FlagUpdateTask(
    private val param: Int,
    private val paramGroup: Int
) : DaoOperation<UserDao>, (Any) -> Unit {

    constructor(
        host: TaskHost,
        param: Int,
        oldState: StateSnapshot,
        newState: StateSnapshot
    ) : this(param, 2)

    override fun execute(dao: UserDao): Int {
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val statement = dao.deleteOldestUsers
        val stmt = statement.acquire()
        var _argIndex = 1
        stmt.bindLong(_argIndex, param.toLong())
        db.beginTransaction()

        return try {
            val _result = stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
            _result
        } finally {
            db.endTransaction()
            statement.release(stmt)
        }
    }

    /**
     * The argument is cast to the type that paramGroup selects, so a mismatched type throws
     * ClassCastException. A TaskGroup always gets its priority set to param, while flagged turns
     * true only when param is 1 and is never set back to false.
     */
    override fun invoke(p1: Any) {
        when (paramGroup) {
            1 -> {
                val future = p1 as ValueHolder
                future.setValue(param)
            }

            else -> {
                val group = p1 as TaskGroup
                if (param == 1) {
                    group.flagged = true
                }
                group.priority = param
            }
        }
    }
}
