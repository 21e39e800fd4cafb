/* Stand-in for Firebase Auth's internal check zzagl.zza(app): whether the app may sign in with Facebook through a generic provider (only apps flagged so). */
package com.google.android.gms.internal.firebase_auth_api;

import app.firebase.FirebaseAppRef;

public final class zzagl {
    private zzagl() {}

    public static boolean zza(FirebaseAppRef app) {
        return app != null && app.getAllowsFacebookProvider();
    }
}
