/* Stand-in for an unknown library's cache host with a clock and an expiry table (host.Host, ActionLambda's expiry check). */
package host

import keys.Key

class Host(@JvmField val timing: Timing)

interface Timing {
    val expiry: Expiry

    fun now(): Long
}

interface Expiry {
    fun lookup(key: Key): Any?
}
