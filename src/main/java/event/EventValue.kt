/* One value of an event's page, click or impression map, kept as text. */
package event

class EventValue(private val value: String) {
    fun getValue(): String = value
}
