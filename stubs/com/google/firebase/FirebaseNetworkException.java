/* Stand-in for Firebase's FirebaseNetworkException: a request failed for lack of a network. */
package com.google.firebase;

public class FirebaseNetworkException extends Exception {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
