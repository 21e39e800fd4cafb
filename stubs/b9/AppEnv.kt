/* Stand-in for Branch's test-mode switch. */
package b9

object AppEnv {
    @JvmStatic
    var testMode: Boolean = false
}
