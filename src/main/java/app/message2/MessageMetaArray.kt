/*
 * Holds a metadata key with a list of string values and serializes them as a "key" string and a
 * "value" array. Equality and hashing use only the key, so two instances with the same key and
 * different values are equal. toJson reads valueCopy, which is derived from value once in init,
 * while toString shows value.
 */
package app.message2

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Objects

class MessageMetaArray(
    @JvmField val key: String,
    @JvmField val value: List<String>,
) {
    @JvmField
    val valueCopy: ArrayList<String>

    init {
        this.valueCopy = ArrayList(this.value)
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
        return Objects.hash(this.key)
    }

    override fun toString(): String {
        return "MessageMetaArray{key='${this.key}', value=${this.value}}"
    }

    fun toJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("key", key)
        val values = JsonArray()
        for (item in valueCopy) {
            // The items come from valueCopy, so changes made to value after construction do not
            // appear here.
            values.add(item)
        }
        json.add("value", values)
        return json
    }
}
