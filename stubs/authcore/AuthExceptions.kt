/*
 * Stand-ins for Firebase Auth's exceptions: FirebaseAuthException (an error code), its
 * multi-factor (a resolver), weak-password (a reason) and user-collision (email, updated
 * credential) kinds.
 */
package authcore

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.MultiFactorResolver

open class FirebaseAuthError(val errorCode: String, message: String) : Exception(message)

class MultiFactorAuthException(errorCode: String, message: String, val resolver: MultiFactorResolver) :
    FirebaseAuthError(errorCode, message)

class FirebaseAuthTimeout(errorCode: String, message: String, val reason: String?) : FirebaseAuthError(errorCode, message)

class FirebaseAuthCredentialException(
    errorCode: String,
    message: String,
    val email: String? = null,
    val updatedCredential: AuthCredential? = null
) : FirebaseAuthError(errorCode, message)
