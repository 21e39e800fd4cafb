/* Stand-in for Firebase Auth's FirebaseUser: a signed-in user and the name of the app it belongs to. */
package app.auth

class FirebaseUserRef(val appName: String)
