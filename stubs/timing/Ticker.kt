/* Stand-in for an unidentified library ticker (timing.Ticker): tick() advances it once. */
package timing

interface Ticker {
    fun tick()
}
