/*
 * Stand-ins for Firebase Auth's phone-verification helpers that the reCAPTCHA step calls: p_2 starts
 * the verification (no verification service exists, so it refuses into the task source), E_2 the
 * kind of result asked for, x_2 the failure listener of the reCAPTCHA token request (it falls back
 * to p_2 without reCAPTCHA).
 */
package app.auth

import android.app.Activity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

class E_2

class p_2 {
    fun c(
        auth: FirebaseAuth,
        tenantId: String?,
        activity: Activity,
        forceRecaptchaFlow: Boolean,
        withRecaptcha: Boolean,
        resultType: E_2,
        source: TaskCompletionSource<Any?>
    ) {
        source.setException(IllegalStateException("Phone verification is not available for " + auth.a.name))
    }
}

class x_2(
    private val verifier: p_2,
    private val auth: FirebaseAuth,
    private val tenantId: String?,
    private val activity: Activity,
    private val forceRecaptchaFlow: Boolean,
    private val resultType: E_2,
    private val source: TaskCompletionSource<Any?>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        verifier.c(auth, tenantId, activity, forceRecaptchaFlow, false, resultType, source)
    }
}
