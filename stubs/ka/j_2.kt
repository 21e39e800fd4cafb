/* Stand-in for kotlinx-serialization's NullableSerializer (ka.j_2): null is written as null, other values by the wrapped serializer. */
package ka

import app.auth.JsonTreeEncoder
import ga.a_2
import ia.d_2

class j_2(private val serializer: a_2<Any?>) : a_2<Any?> {
    override fun d(): d_2 = serializer.d().let { inner ->
        object : d_2 by inner {
            override fun c() = true
        }
    }

    override fun c(encoder: JsonTreeEncoder, value: Any?) {
        if (value == null) encoder.encodeNull() else serializer.c(encoder, value)
    }
}
