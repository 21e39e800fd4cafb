/*
 * Builds a Bundle from a JSONObject by looking up each value's exact runtime class in a converter
 * table and calling the matching typed put method. Nested objects recurse into child bundles, JSON
 * nulls are skipped, and arrays become string lists. Any class not in the table, or a non-string
 * array element, throws IllegalArgumentException, and the partly built bundle is never returned.
 */
package app.push.bridge

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Converts a [JSONObject] into a [Bundle], choosing the put method by the Java class of each value.
 */
object BundleConverter {

    /**
     * Keyed by exact class, so a subclass of a listed type is not found. toBundle reads only each
     * converter's kind.
     */
    @JvmField
    val converters: MutableMap<Class<*>, TypeConverter>

    init {
        converters = HashMap<Class<*>, TypeConverter>()

        converters[java.lang.Boolean::class.java] = TypeConverter(0)
        converters[Integer::class.java] = TypeConverter(1)
        converters[java.lang.Long::class.java] = TypeConverter(2)
        converters[java.lang.Double::class.java] = TypeConverter(3)
        converters[String::class.java] = TypeConverter(4)
        // Kind 5 always throws, so a String array value is rejected with its own message instead
        // of the unsupported-type one.
        converters[Array<String>::class.java] = TypeConverter(5)
        converters[JSONArray::class.java] = TypeConverter(6)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toBundle(json: JSONObject): Bundle {
        val bundle = Bundle()

        var key: String
        var value: Any
        var converter: TypeConverter?

        for (keyIterator in json.keys()) {
            key = keyIterator as String

            value = json[key]

            // JSONObject.NULL entries are left out, so the key is absent from the bundle rather
            // than mapped to null.
            if (value === JSONObject.NULL) {
                continue
            }

            if (value is JSONObject) {
                bundle.putBundle(key, BundleConverter.toBundle(value))
                continue
            }

            // Example: an Integer 3 finds kind 1 and goes to putInt, while a Long finds kind 2 and
            // goes to putLong.
            converter = converters[value.javaClass]

            if (converter == null) {
                throw IllegalArgumentException("Unsupported type: " + value.javaClass)
            }

            when (converter.kind) {
                0 -> bundle.putBoolean(key, value as Boolean)

                1 -> bundle.putInt(key, value as Int)

                2 -> bundle.putLong(key, value as Long)

                3 -> bundle.putDouble(key, value as Double)

                4 -> bundle.putString(key, value as String)

                5 -> throw IllegalArgumentException("Unexpected type from JSON")

                else -> {
                    val jsonArray = value as JSONArray
                    val list = ArrayList<String>()

                    // [] gives an empty string list and ["a","b"] a list of both, while ["a",1]
                    // throws on the second element.
                    if (jsonArray.length() == 0) {
                        bundle.putStringArrayList(key, list)
                        continue
                    }

                    for (i in 0 until jsonArray.length()) {
                        val v = jsonArray.get(i)

                        // Only arrays of strings are supported
                        if (v is String) {
                            list.add(v)
                        } else {
                            throw IllegalArgumentException("Unexpected type in an array: " + v.javaClass)
                        }
                    }

                    bundle.putStringArrayList(key, list)
                }
            }
        }

        return bundle
    }
}
