/*
 * Stand-ins for kotlinx-serialization's SerialDescriptor (d_2: a serialName, e kind, c isNullable,
 * g elementName, annotations) and its kinds (f_2: a LIST, b CLASS, c MAP, d POLYMORPHIC, e OBJECT,
 * f PRIMITIVE).
 */
package ia

enum class f_2 { a, b, c, d, e, f }

interface d_2 {
    val annotations: List<Annotation>

    fun a(): String

    fun e(): f_2

    fun c(): Boolean

    fun g(index: Int): String
}
