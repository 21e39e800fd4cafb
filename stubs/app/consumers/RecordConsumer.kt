/* Stand-in for a consumer callback (app.consumers.RecordConsumer: accept), as app.dispatch3.Reaction implements it. */
package app.consumers

interface RecordConsumer {
    fun accept(o: Any?)
}
