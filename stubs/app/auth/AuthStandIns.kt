/* Stand-ins for Firebase Auth's TOTP enrollment types (app.auth.{AuthRequest, EnrollmentResult, TotpEnrollment}) and token-refresh scheduler (RefreshScheduler), as app.dispatch3.Reaction uses them. */
package app.auth

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.auth.FirebaseAuth

class AuthRequest

class EnrollmentResult(@JvmField val sessionInfo: String?, @JvmField val phoneInfo: String?, @JvmField val idToken: String?)

class TotpEnrollment(
    @JvmField val sharedSecretKey: String,
    @JvmField val hashAlgorithm: String,
    @JvmField val codeLength: Int,
    @JvmField val codeIntervalSeconds: Int,
    @JvmField val enrollmentCompletionDeadline: Long,
    @JvmField val sessionInfo: String,
    @JvmField val auth: FirebaseAuth
)

class RefreshScheduler(@JvmField val refreshRunnable: Runnable) {
    @JvmField var backoffSeconds = 30L
    @JvmField var nextRefreshMillis = 0L
    @JvmField val handler = Handler(Looper.getMainLooper())

    class RefreshLogger(private val tag: String) {
        fun v(message: String) {
            Log.v(tag, message)
        }
    }

    companion object {
        @JvmField val logger = RefreshLogger("TokenRefresher")
    }
}
