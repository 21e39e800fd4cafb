/* Stand-in for AndroidX activity-result types: ActivityResultCallback (results.ResultCallback) and ActivityResultLauncher (results.ResultLauncher). */
package results

interface ResultCallback {
    fun onResult(value: Any?)
}

interface ResultLauncher {
    fun unregister()
}
