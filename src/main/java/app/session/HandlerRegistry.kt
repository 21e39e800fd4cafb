/* Holds the SDK's one registry of channel handlers. */
package app.session

import app.prefs.PrefHelper

object HandlerRegistry {
    @JvmField
    val registry = PrefHelper()
}
