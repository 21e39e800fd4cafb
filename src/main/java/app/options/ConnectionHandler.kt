/*
 * A connection listener: the connection callback slot of SdkConfig (the app sets none) and the
 * connection manager's listeners by id, each told of every change of the connection state.
 */
package app.options

import app.connection.ConnectionState

interface ConnectionHandler {
    fun onConnectionStateChanged(state: ConnectionState)
}
