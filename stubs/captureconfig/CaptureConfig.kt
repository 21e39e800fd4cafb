/*
 * Stand-in for CameraX's CaptureConfig (captureconfig.CaptureConfigData), its Builder
 * (CaptureConfigBuilder), CameraCaptureResult (CaptureResultData), MutableOptionsBundle and OptionsBundle.
 */
package captureconfig

import requestoptions.RequestOptions

class CaptureConfigData(@JvmField val templateType: Int, @JvmField val options: List<RequestOptions> = emptyList(), @JvmField val captureResult: CaptureResultData? = null)

class CaptureResultData

class CaptureConfigBuilder(config: CaptureConfigData) {
    @JvmField var templateType = config.templateType
    @JvmField var captureResult: CaptureResultData? = config.captureResult
    private val options = ArrayList(config.options)

    fun addOptions(options: RequestOptions) {
        this.options.add(options)
    }

    fun build() = CaptureConfigData(templateType, options.toList(), captureResult)
}

class MutableOptionBundle private constructor() {
    /**
     * Keeps keys in insertion order, where CameraX's options bundles keep options sorted by their
     * id.
     */
    @JvmField val values = LinkedHashMap<Any, Any?>()

    fun insert(key: Any, value: Any?) {
        values[key] = value
    }

    companion object {
        @JvmStatic
        fun create() = MutableOptionBundle()
    }
}

class OptionBundle private constructor(@JvmField val values: Map<Any, Any?>) {
    companion object {
        @JvmStatic
        fun from(bundle: MutableOptionBundle) = OptionBundle(LinkedHashMap(bundle.values))
    }
}
