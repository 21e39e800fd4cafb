/* Stand-in for CameraX's DeviceQuirks: the quirks that apply to this device, looked up by class. */
package app.quirks

object QuirkRegistry {
    @JvmField val quirks = Quirks()

    class Quirks {
        @JvmField val items = ArrayList<Any>()

        fun <T> get(type: Class<T>): T? = items.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }
    }
}
