/* Stand-in for the Facebook SDK's crash reporter (CrashHandler): keeps the reported throwables until sent. */
package reporting

object CrashReporter {
    @JvmField
    val pending = ArrayList<Throwable?>()

    @JvmStatic
    fun report(throwable: Throwable?) {
        synchronized(pending) { pending.add(throwable) }
    }
}
