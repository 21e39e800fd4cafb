/* Stand-in for the Facebook SDK's app-event identifier cache: names already validated. */
package app.events

object EventRegistry {
    @JvmField
    val validatedIdentifiers = HashSet<String>()
}
