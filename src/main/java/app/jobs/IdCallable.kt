/*
 * The first source of the tracker's id (kind 16). No id service is linked into this app, so the
 * call fails and the track-id chain goes on to the device id.
 */
package app.jobs

import java.util.concurrent.Callable

class IdCallable(@JvmField val kind: Int) : Callable<String> {
    override fun call(): String = throw IllegalStateException("No id service for kind $kind.")
}
