/*
 * Extends the base message codec so that plugin types can cross the channel. On write, each value
 * is tagged with one byte (129 for LookupResultType, 130 for MentionType, 131 for
 * StringListResult) and its fields follow through the base codec: the enum as its raw number, the
 * others as two-element lists. On read, the codec dispatches on that tag to reverse the process.
 * Only variant 1 does this, and the shared INSTANCE uses variant 0.
 */
package app.ping

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class SharedPrefsMessageCodec(val variant: Int) : StandardMessageCodec() {
    // Variant 1 adds type tags 129 to 131 for the plugin's own values; other variants use the base codec.
    override fun readValueOfType(type: Byte, byteBuffer: ByteBuffer): Any? {
        when (variant) {
            1 -> {
                when (type) {
                    129.toByte() -> {
                        // The raw number arrives as an Int or a Long and is narrowed to Int before matching.
                        // A null value, or a number with no matching entry, falls through to the
                        // null return below.
                        val raw = (readValue(byteBuffer) as Number?)?.toLong()
                        if (raw != null) {
                            val rawInt = raw.toInt()
                            for (entry in LookupResultType.values()) {
                                if (entry.raw == rawInt) {
                                    return entry
                                }
                            }
                        }
                    }

                    130.toByte() -> {
                        val list = readValue(byteBuffer)
                        if (list !is List<*>) {
                            return null
                        }
                        // Elements are read by position, in the order writeValue put them: name,
                        // then enabled. A list shorter than two elements throws.
                        return MentionType(list[0] as String?, list[1] as Boolean)
                    }

                    131.toByte() -> {
                        val list = readValue(byteBuffer)
                        if (list !is List<*>) {
                            return null
                        }
                        // The second element is already decoded as a LookupResultType, because it
                        // was written with its own 129 tag.
                        return StringListResult(list[0] as String?, list[1] as LookupResultType)
                    }

                    else -> {
                        return super.readValueOfType(type, byteBuffer)
                    }
                }
                // Reached only by tag 129 when the value is null or no enum entry matches.
                return null
            }

            else -> {
                return super.readValueOfType(type, byteBuffer)
            }
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, obj: Any?) {
        when (variant) {
            1 -> {
                // The checks run in this order. Anything else, including plain lists and numbers,
                // goes to the base codec unchanged.
                if (obj is LookupResultType) {
                    stream.write(129)
                    // Written recursively, so the base codec chooses the number's own encoding
                    // after the tag byte.
                    writeValue(stream, obj.raw)
                } else if (obj is MentionType) {
                    stream.write(130)
                    writeValue(stream, listOf(obj.name, obj.enabled))
                } else if (obj is StringListResult) {
                    stream.write(131)
                    writeValue(stream, listOf(obj.jsonEncodedValue, obj.type))
                } else {
                    super.writeValue(stream, obj)
                }
            }

            else -> {
                super.writeValue(stream, obj)
            }
        }
    }

    companion object {
        /**
         * Shared instance with variant 0, so it adds no custom tags and behaves like the base
         * codec.
         */
        @JvmField
        val INSTANCE = SharedPrefsMessageCodec(0)
    }
}
