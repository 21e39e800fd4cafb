/* Stand-in for Media3's AudioCapabilitiesReceiver (dispatch.EventDispatcher): keeps the last capabilities it was given. */
package dispatch

class EventDispatcher(@JvmField val clientConfig: Any?, @JvmField val resultDecoder: Any?) {
    @JvmField
    var capabilities: Any? = null

    fun dispatch(capabilities: Any?) {
        this.capabilities = capabilities
    }
}
