/* Stand-in for the Facebook SDK's merged runnable U2.f_2 (kind 2: the codeless setup check for an app id). */
package U2

class f_2(@JvmField val appId: String?, @JvmField val kind: Int) : Runnable {
    @Volatile
    @JvmField var ran = false

    override fun run() {
        ran = true
    }
}
