/* Stand-in for ProfileInstaller's DiagnosticsCallback as DeviceProfileWriter uses it: f reports a compressed profile asset, result a final result code. */
package s2

import android.util.Log

class b_2 {
    fun f() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    fun result(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "RESULT $code: $data")
    }
}
