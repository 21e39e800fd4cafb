/*
 * Holds a metadata key with a list of string values and serializes them as a "key" string and a
 * "value" array. Equality and hashing use only the key, so two instances with the same key and
 * different values are equal. toJson reads valueCopy, which is derived from value once in init,
 * while toString shows value.
 */
package app.message2

import X6.p_2
import X6.u_2
import q6.u0_2
import y9.j_2

class MessageMetaArray(
    @JvmField val key: String,
    @JvmField val value: ArrayList<String>,
) {
    @JvmField
    val valueCopy: ArrayList<String>

    init {
        this.valueCopy = j_2.Y(this.value)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            if (other?.javaClass != this::class.java) {
                false
            } else {
                val that = other as MessageMetaArray
                if (this.key != that.key) {
                    false
                } else {
                    true
                }
            }
        }
    }

    override fun hashCode(): Int {
        return u0_2.j(this.key)
    }

    override fun toString(): String {
        return "MessageMetaArray{key='${this.key}', value=${this.value}}"
    }

    fun toJson(): u_2 {
        val json = u_2()
        json.l("key", key)
        val values = p_2()
        for (item in valueCopy) {
            // The items come from valueCopy, so changes made to value after construction do not
            // appear here.
            values.j(item)
        }
        json.i("value", values)
        return json
    }
}
