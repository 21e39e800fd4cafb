/* Stand-ins for Crashlytics' KeysMap (metrics.MetricBuffer: the key values) and MetaDataStore (metrics.MetricSink: where keys and the user id are written). */
package metrics

class MetricBuffer {
    @JvmField val values: MutableMap<String, String> = HashMap()
}

interface MetricSink {
    fun writeKeys(name: String, keys: Map<*, *>, isInternal: Boolean)

    fun writeValue(name: String, value: String?)
}
