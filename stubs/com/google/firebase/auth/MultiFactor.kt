/*
 * Stand-ins for Firebase Auth's multi-factor types (MultiFactorResolver: the hints, the session
 * and the app it signs in to; MultiFactorInfo; MultiFactorSession) and AuthCredential.
 */
package com.google.firebase.auth

class MultiFactorSession

class MultiFactorInfo(val uid: String, val displayName: String?, val enrollmentTimestamp: Long, val factorId: String)

class MultiFactorResolver(private val hints: List<MultiFactorInfo>, val session: MultiFactorSession, val appName: String) {
    fun hints(): List<MultiFactorInfo> = hints
}

class AuthCredential(val provider: String, val signInMethod: String)
