/* Stand-in for kotlinx-serialization's SerializationException (app.model.PeriodicTask), the base of MissingFieldsException. */
package app.model

open class PeriodicTask(message: String?, cause: Throwable?) : IllegalArgumentException(message, cause)
