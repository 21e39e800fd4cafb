package app.model

/**
 * Exception that carries the names of the missing fields.
 */
class MissingFieldsException(
    val missingFields: List<String>,
    message: String,
    cause: MissingFieldsException?
) : PeriodicTask(message, cause)
