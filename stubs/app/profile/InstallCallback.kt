/* Stand-in for ProfileInstaller's DiagnosticsCallback: install results and diagnostics. */
package app.profile

interface InstallCallback {
    fun reportResult(resultCode: Int, throwable: Any?)
    fun logCompressedProfile()
}
