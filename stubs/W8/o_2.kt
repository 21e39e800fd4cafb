/*
 * Stand-in for a merged Play services success listener: built with (phone verifier, task source)
 * it hands a reCAPTCHA token to the task source (field b, which DispatchTask reads as a future).
 */
package W8

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource

class o_2(@JvmField val a: Any?, @JvmField val b: Any?) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        (b as TaskCompletionSource<Any?>).setResult(result)
    }
}
