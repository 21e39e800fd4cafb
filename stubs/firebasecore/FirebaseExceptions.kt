/* Stand-ins for Firebase's network, API-not-available and too-many-requests exceptions. */
package firebasecore

class NetworkRequestException(message: String) : Exception(message)

class FirebaseApiException(message: String) : Exception(message)

class TooManyRequestsException(message: String) : Exception(message)
