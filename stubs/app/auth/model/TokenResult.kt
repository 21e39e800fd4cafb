/* Stand-in for Firebase Auth's GetTokenResult: an ID token and its claims. */
package app.auth.model

class TokenResult(val token: String?, val claims: Map<String, Any?>)
