/* Stand-in for Crashlytics' UserMetadata user-id slot (metadata.Request): a marked pending value written to sink under name. */
package metadata

import java.util.concurrent.atomic.AtomicMarkableReference

class Request(@JvmField val name: Any, @JvmField val sink: Any) {
    @JvmField val pending: Any = AtomicMarkableReference<Any?>(null, false)
}
