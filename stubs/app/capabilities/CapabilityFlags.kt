/* Stand-in for Media3's RendererCapabilities.create (app.capabilities.CapabilityFlags.of): the support flags packed into one int. */
package app.capabilities

object CapabilityFlags {
    @JvmStatic
    fun of(format: Int, adaptive: Int, tunneling: Int, hardware: Int): Int = format or adaptive or tunneling or hardware
}
