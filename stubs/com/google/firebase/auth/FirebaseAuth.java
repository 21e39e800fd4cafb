/* Stand-in for Firebase Auth's FirebaseAuth: the app it serves (field a). */
package com.google.firebase.auth;

import app.firebase.FirebaseAppRef;

public class FirebaseAuth {
    public final FirebaseAppRef a;

    public FirebaseAuth(FirebaseAppRef app) { this.a = app; }
}
