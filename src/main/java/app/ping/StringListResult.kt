/*
 * Pairs a JSON-encoded string with its lookup result type; the codec carries it as a two-element
 * list.
 */
package app.ping

data class StringListResult(
    val jsonEncodedValue: String?,
    val type: LookupResultType
)
