/* Stand-in for Guava's FutureCallback role of app.dispatch3.Reaction (app.connection.ConnectionListener): told when a future fails. */
package app.connection

interface ConnectionListener {
    fun onFailure(e: Throwable)
}
