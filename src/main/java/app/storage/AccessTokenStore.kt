package app.storage

import android.content.SharedPreferences

/** The stored access token of the last connected user, in the preferences GimChatClient.init opens. */
object AccessTokenStore {
    @JvmField
    var preferences: SharedPreferences? = null

    @JvmStatic
    fun loadAccessToken(): String? = preferences?.getString("access_token", null)

    /** Keeps one token: the user's, replacing any other user's. */
    @JvmStatic
    fun saveAccessToken(userId: String, token: String) {
        preferences?.edit()?.clear()?.putString("user_id", userId)?.putString("access_token", token)?.apply()
    }
}
