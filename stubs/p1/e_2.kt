/* Stand-in for Crashlytics' merged user-metadata runnable (p1.e_2): kind 1 writes the user id. */
package p1

class e_2(@JvmField val metadata: m.r0_2, @JvmField val kind: Int) : Runnable {
    @JvmField var runs = 0

    override fun run() {
        runs++
    }
}
