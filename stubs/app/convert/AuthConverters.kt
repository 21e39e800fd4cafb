/* Stand-in for FlutterFire Auth's Pigeon parser: multi-factor hints, credentials and ID token results as Dart values. */
package app.convert

import app.auth.model.TokenResult
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.MultiFactorInfo

object AuthConverters {
    class Hint(private val info: MultiFactorInfo) {
        fun toList(): List<Any?> = listOf(info.displayName, info.enrollmentTimestamp.toDouble() / 1000, info.factorId, info.uid)
    }

    @JvmStatic
    fun toMultiFactorHints(hints: List<MultiFactorInfo>): List<Hint> = hints.map { Hint(it) }

    @JvmStatic
    fun toCredentialMap(credential: AuthCredential): Map<String, Any?> =
        mapOf("providerId" to credential.provider, "signInMethod" to credential.signInMethod, "token" to credential.hashCode())

    /**
     * Only token and claims here; FlutterFire also sends the timestamps and sign-in provider.
     */
    @JvmStatic
    fun convertResult(result: TokenResult): Map<String, Any?> = mapOf("token" to result.token, "claims" to result.claims)
}
