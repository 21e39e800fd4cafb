package app.session

import app.exception.ApiException
import app.user.ChatUser

/** Told once how a connect ended: the logged-in user, or the error. */
interface ConnectHandler {
    fun onConnectComplete(chatUser: ChatUser?, apiException: ApiException?)
}
