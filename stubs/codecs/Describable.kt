/* Stand-ins for two interfaces the merged codecs.CodecName implements, roles unknown: Describable (a codec string, and a PeriodicTask consumer) and PeriodicTask. */
package codecs

interface Describable {
    var codec: String?

    fun accept(c: PeriodicTask)
}

interface PeriodicTask
