/*
 * Stand-ins for kotlinx-serialization-json's Json (b_2: its configuration a), JsonConfiguration
 * (d_2: a explicitNulls, c classDiscriminator, e classDiscriminatorMode) and the
 * JsonClassDiscriminator annotation (c_2).
 */
package la

class d_2(
    @JvmField val a: Boolean = true,
    @JvmField val c: String = "type",
    @JvmField val e: DiscriminatorMode = DiscriminatorMode.POLYMORPHIC
) {
    enum class DiscriminatorMode { NONE, ALL_JSON_OBJECTS, POLYMORPHIC }
}

class b_2(@JvmField val a: d_2 = d_2())

@Target(AnnotationTarget.CLASS)
annotation class c_2(val discriminator: String)
