/* Stand-in for Crashlytics' UserMetadata (m.r0_2): x = the user id reference, b = the disk-write scheduler. */
package m

import java.util.concurrent.atomic.AtomicMarkableReference

class r0_2(@JvmField val b: Any?) {
    @JvmField val x: Any = AtomicMarkableReference<String?>(null, false)
}
