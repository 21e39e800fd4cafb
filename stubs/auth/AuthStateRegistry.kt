/* Stand-in for FlutterFire Auth's multi-factor registry: sessions and resolvers kept under ids that Dart sends back. */
package auth

import com.google.firebase.auth.MultiFactorResolver
import com.google.firebase.auth.MultiFactorSession

object AuthStateRegistry {
    @JvmField
    val multiFactorSessions = HashMap<String, MultiFactorSession>()

    @JvmField
    val multiFactorResolvers = HashMap<String, MultiFactorResolver>()
}
