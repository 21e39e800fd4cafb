/* Stand-in for CameraX's Preconditions.checkArgument (app.checks.ArgChecks.check). */
package app.checks

object ArgChecks {
    @JvmStatic
    fun check(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }
}
