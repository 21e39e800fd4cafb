package app.session

/** The user whose session is open. */
object CurrentUser {
    /** The logged-in user's id, or "" without a session. */
    @JvmStatic
    fun userId(): String = ConnectionManager.connectionManager.session?.userId ?: ""
}
