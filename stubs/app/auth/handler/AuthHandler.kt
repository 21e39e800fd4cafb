/* Stand-in for FlutterFire Auth's Pigeon app argument (AuthPigeonFirebaseApp): the Firebase app a Dart call names. */
package app.auth.handler

class AuthHandler(val appName: String)
