/*
 * Stand-in for Firebase Auth's FirebaseAuth: the app it serves (field a), one instance per app
 * (getInstance), the tenant id (b) and its reCAPTCHA helper (n: the lock a, the project's reCAPTCHA
 * config c, and r, which asks for a reCAPTCHA token; no verification service exists, so it refuses),
 * the signed-in user (none: no sign-in service exists) and i, which asks for a user's ID token and is refused likewise.
 */
package com.google.firebase.auth;

import app.auth.FirebaseUserRef;
import app.auth.model.TokenResult;
import app.firebase.FirebaseAppRef;
import com.google.android.gms.internal.firebase_auth_api.zzahs;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.recaptcha.RecaptchaAction;
import java.util.HashMap;

public class FirebaseAuth {
    public static class RecaptchaHelper {
        public final Object a = new Object();
        public zzahs c;

        public Task<String> r(String tenantId, boolean forceRefresh, RecaptchaAction action) {
            TaskCompletionSource<String> source = new TaskCompletionSource<>();
            source.setException(new IllegalStateException("reCAPTCHA verification is not available for " + action.action));
            return source.getTask();
        }
    }

    private static final HashMap<String, FirebaseAuth> instances = new HashMap<>();

    public final FirebaseAppRef a;
    public String tenantId;
    public FirebaseUserRef currentUser;
    private final RecaptchaHelper recaptcha = new RecaptchaHelper();

    public FirebaseAuth(FirebaseAppRef app) { this.a = app; }

    public static FirebaseAuth getInstance(FirebaseAppRef app) {
        synchronized (instances) {
            FirebaseAuth auth = instances.get(app.getName());
            if (auth == null) {
                auth = new FirebaseAuth(app);
                instances.put(app.getName(), auth);
            }
            return auth;
        }
    }

    public String b() { return tenantId; }

    public RecaptchaHelper n() { return recaptcha; }

    public Task<TokenResult> i(FirebaseUserRef user, boolean forceRefresh) {
        TaskCompletionSource<TokenResult> source = new TaskCompletionSource<>();
        source.setException(new IllegalStateException("ID tokens are not available for app " + user.getAppName()));
        return source.getTask();
    }
}
