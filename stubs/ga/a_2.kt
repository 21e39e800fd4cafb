/* Stand-in for kotlinx-serialization's SerializationStrategy: the descriptor (d) and serialize (c) into the merged encoder. */
package ga

import app.auth.JsonTreeEncoder
import ia.d_2

interface a_2<T> {
    fun d(): d_2

    fun c(encoder: JsonTreeEncoder, value: T)
}
