/* Stand-in for FlutterFire Auth's current-user lookup: the signed-in user of the app a Dart call names, or null. */
package app.auth.lookup

import app.auth.FirebaseUserRef
import app.auth.handler.AuthHandler
import app.firebase.FirebaseAppRef
import com.google.firebase.auth.FirebaseAuth

object UserLookup {
    @JvmStatic
    fun findUser(handler: AuthHandler): FirebaseUserRef? =
        FirebaseAuth.getInstance(FirebaseAppRef.fromApp(handler.appName)).currentUser
}
