/*
 * Holds the fields every message carries, each starting at an empty, zero, false, GROUP, NONE or
 * null default, and a companion reader that turns the meta arrays in a message's JSON into an
 * ordered list of MetaArray. readMetaList reads an object under "metaarray", optionally reordered
 * by "metaarray_key_order". Only when that object is not obtained does it read a list of key/value
 * objects under "sorted_metaarray". Every lookup first checks that the key is present and accepts
 * the expected JSON kind. JsonNull is treated as absent, and any other non-primitive kind is
 * logged as a warning through GimLogger and then ignored. The reader keeps no state between calls.
 */
package app.message2

import app.chat.sync.ChannelDeserializer
import app.chat.sync.ChannelType
import app.json.JsonArray
import app.json.JsonNull
import app.json.JsonObject
import app.json.JsonPrimitive
import app.logging.GimLogger
import app.schedule.ScheduledInfo
import app.user.Schema
import app.util.ErrorMessages
import java.math.BigDecimal
import java.math.BigInteger
import kotlin.reflect.KClass

// Shared message fields, their defaults, and the reader for meta arrays in a message's JSON.
abstract class BaseMessage2 {
    var name: String = ""
    var channelUrl: String = ""
    var channel: ChannelType = ChannelType.GROUP
    var customType: String = ""
    var data: String = ""
    /**
     * The reference is fixed, but the list itself can be filled and cleared by any holder of the
     * message; the same holds for attachments, cachedMentionedUserIds and reactions.
     */
    val items: ArrayList<Any> = ArrayList()
    var mentionType: MentionType =
        MentionType.USERS
    var message: String = ""
    var sendingStatus = SendingStatus.NONE
    val attachments: ArrayList<Any> = ArrayList()
    /**
     * Typed as Any rather than a list, so it can be reassigned to a value of any type; it starts
     * as an empty list.
     */
    var mentionedUsers: Any = ArrayList<Any>()
    val cachedMentionedUserIds: ArrayList<Any> = ArrayList()

    init {
        // allocated without being kept
        ArrayList<Any>()
    }

    val reactions: ArrayList<Any> = ArrayList()
    /**
     * Zero means no id has been assigned; parentMessageId, updatedAt and createdAt share the same
     * zero default.
     */
    var messageId: Long = 0
    var parentMessageId: Long = 0
    var updatedAt: Long = 0

    var isOperatorMessage: Boolean = false
    var isGlobalBlock: Boolean = false
    var errorCode: Int = 0
    var isSilent: Boolean = false
    var forceUpdateLastMessage: Boolean = false
    var createdAt: Long = 0L
    /**
     * Null until a sender is assigned, so readers must handle the missing case.
     */
    var sender: Schema? = null

    internal var mentionedMessageTemplate: String? = null
    internal var threadInfo: ThreadInfo? = null
    internal var appleCriticalAlertOptions: AppleCriticalAlertOptions? = null
    internal var isReplyToChannel: Boolean = false
    /**
     * Holds another message of the same base type, so a message can point at its parent object as
     * well as at parentMessageId.
     */
    internal var parentMessage: BaseMessage2? = null

    internal var isHidden: Boolean = false

    internal var extendedMessagePayload: ScheduledInfo? = null

    companion object Reader {
        /**
         * EXTENDED_ERROR_CODES contains all three of these codes plus three more.
         */
        val ERROR_CODES = setOf(800101, 800200, 800210)
        val EXTENDED_ERROR_CODES = setOf(800101, 800120, 800180, 800200, 800210, 800400)
        val DESERIALIZER = ChannelDeserializer(1)

        /**
         * Builds the list from the first source that yields data and returns an empty list when
         * none does; it never returns null.
         */
        fun readMetaList(json: JsonObject): ArrayList<MetaArray> {
            val list = ArrayList<MetaArray>()
            var metaArrayJson: JsonObject? = null

            // If the key is absent, metaArrayJson stays null, which sends control to the
            // sorted_metaarray branch below.
            if (json.members.containsKey("metaarray")) {
                val metaarray = json.get("metaarray")
                if (metaarray is JsonPrimitive) {
                    // a primitive is converted by the expected type, which here is an object
                    val value = metaarray.getAsString()
                    val targetType: KClass<*> = JsonObject::class
                    // Because targetType is fixed to JsonObject::class, none of the listed
                    // branches matches and the else yields null. A primitive under metaarray
                    // therefore ends like an absent one and falls through to sorted_metaarray.
                    metaArrayJson = when (targetType) {
                        Byte::class -> value.toByteOrNull() as JsonObject?
                        Short::class -> value.toShortOrNull() as JsonObject?
                        Int::class -> value.toIntOrNull() as JsonObject?
                        Long::class -> value.toLongOrNull() as JsonObject?
                        Float::class -> value.toFloatOrNull() as JsonObject?
                        Double::class -> value.toDoubleOrNull() as JsonObject?
                        BigDecimal::class -> value.toBigDecimalOrNull() as JsonObject?
                        BigInteger::class -> value.toBigIntegerOrNull() as JsonObject?
                        Char::class -> value.firstOrNull() as JsonObject?
                        String::class -> value as JsonObject?
                        Boolean::class -> value.toBooleanStrictOrNull() as JsonObject?
                        else -> null
                    }
                } else if (metaarray is JsonObject) {
                    metaArrayJson = metaarray
                } else if (metaarray !is JsonNull) GimLogger.warn(
                    ErrorMessages.format(
                        "Json parse expected: ",
                        JsonObject::class.java, metaarray
                    )
                )
            }

            // A JsonObject here makes this branch final: sorted_metaarray is never consulted once
            // metaarray is an object, even an empty one.
            if (metaArrayJson != null) {
                // The LinkedHashMap keeps entries in the order the object's members yield them,
                // and that order is the result when no key order is given.
                val metaArrayMap = LinkedHashMap<String, MetaArray>()
                for ((key, value) in metaArrayJson.members.entries) {
                    // Each member value is read as a JSON array whose elements become their string
                    // form.
                    val valueList = value.getAsJsonArray().map { it.getAsString() }
                    metaArrayMap[key] = MetaArray(key, valueList)
                }
                var metaArrayKeyOrder: JsonArray? = null
                // The key order is only consulted when a metaarray object was found.
                if (json.members.containsKey("metaarray_key_order")) {
                    val metaArrayKeyOrderJson = json.get("metaarray_key_order")
                    if (metaArrayKeyOrderJson is JsonPrimitive) {
                        val value = metaArrayKeyOrderJson.getAsString()
                        val targetType: KClass<*> = JsonArray::class
                        // targetType is fixed to JsonArray::class, so a primitive key order
                        // becomes null here and the map's own order is used instead.
                        metaArrayKeyOrder = when (targetType) {
                            Byte::class -> value.toByteOrNull() as JsonArray?
                            Short::class -> value.toShortOrNull() as JsonArray?
                            Int::class -> value.toIntOrNull() as JsonArray?
                            Long::class -> value.toLongOrNull() as JsonArray?
                            Float::class -> value.toFloatOrNull() as JsonArray?
                            Double::class -> value.toDoubleOrNull() as JsonArray?
                            BigDecimal::class -> value.toBigDecimalOrNull() as JsonArray?
                            BigInteger::class -> value.toBigIntegerOrNull() as JsonArray?
                            Char::class -> value.firstOrNull() as JsonArray?
                            String::class -> value as JsonArray?
                            Boolean::class -> value.toBooleanStrictOrNull() as JsonArray?
                            else -> null
                        }
                    } else if (metaArrayKeyOrderJson is JsonArray) {
                        metaArrayKeyOrder = metaArrayKeyOrderJson
                    } else if (metaArrayKeyOrderJson !is JsonNull) GimLogger.warn(
                        ErrorMessages.format(
                            "Json parse expected: ",
                            JsonArray::class.java, metaArrayKeyOrderJson
                        )
                    )
                }
                // Only keys named in the order list are kept, in its order. For example, {a:[1],
                // b:[2], c:[3]} with order ["c","x","a"] gives [c, a]: b is dropped and the
                // unknown x is skipped.
                if (metaArrayKeyOrder != null) {
                    val metaArrayKeyOrderList = ArrayList<MetaArray>()
                    for (jsonElement in metaArrayKeyOrder.elements) {
                        // A key repeated in the order list looks up the same MetaArray again, so
                        // it appears once per repetition.
                        val metaArray = metaArrayMap[jsonElement.getAsString()]
                        if (metaArray != null) {
                            metaArrayKeyOrderList.add(metaArray)
                        }
                    }
                    list.addAll(metaArrayKeyOrderList)
                } else {
                    // Without a usable key order, the result follows the map's insertion order.
                    list.addAll(metaArrayMap.values)
                }
                // Returning here keeps the sorted_metaarray path from adding to a list built from
                // metaarray.
                return list
            } else {
                // This branch is reached when metaarray is absent, JsonNull, a primitive or a
                // non-object kind.
                var sortedMetaArrayJson: JsonArray? = null
                if (json.members.containsKey("sorted_metaarray")) {
                    val sorted_metaarray = json.get("sorted_metaarray")
                    if (sorted_metaarray is JsonPrimitive) {
                        val value = sorted_metaarray.getAsString()
                        val targetType: KClass<*> = JsonArray::class
                        // As above, a primitive under sorted_metaarray converts to null, which
                        // skips the loop and leaves the list empty.
                        sortedMetaArrayJson = when (targetType) {
                            Byte::class -> value.toByteOrNull() as JsonArray?
                            Short::class -> value.toShortOrNull() as JsonArray?
                            Int::class -> value.toIntOrNull() as JsonArray?
                            Long::class -> value.toLongOrNull() as JsonArray?
                            Float::class -> value.toFloatOrNull() as JsonArray?
                            Double::class -> value.toDoubleOrNull() as JsonArray?
                            BigDecimal::class -> value.toBigDecimalOrNull() as JsonArray?
                            BigInteger::class -> value.toBigIntegerOrNull() as JsonArray?
                            Char::class -> value.firstOrNull() as JsonArray?
                            String::class -> value as JsonArray?
                            Boolean::class -> value.toBooleanStrictOrNull() as JsonArray?
                            else -> null
                        }
                    } else if (sorted_metaarray is JsonArray) {
                        sortedMetaArrayJson = sorted_metaarray
                    } else if (sorted_metaarray !is JsonNull) GimLogger.warn(
                        ErrorMessages.format(
                            "Json parse expected: ",
                            JsonArray::class.java, sorted_metaarray
                        )
                    )
                }
                if (sortedMetaArrayJson != null) {
                    val sortedList = ArrayList<MetaArray>()
                    // Each element is read as a JSON object, once for its key and again for its
                    // value.
                    for (jsonElement in sortedMetaArrayJson.elements) {
                        var key: String? = null
                        val jsonObject = jsonElement.getAsJsonObject()
                        if (jsonObject.members.containsKey("key")) {
                            val element = jsonObject.get("key")
                            if (element is JsonPrimitive) {
                                val value = element.getAsString()
                                val targetType: KClass<*> = String::class
                                // String::class is the one branch that matches here, so a
                                // primitive key is taken as its getAsString text unchanged.
                                key = when (targetType) {
                                    Byte::class -> value.toByteOrNull() as String?
                                    Short::class -> value.toShortOrNull() as String?
                                    Int::class -> value.toIntOrNull() as String?
                                    Long::class -> value.toLongOrNull() as String?
                                    Float::class -> value.toFloatOrNull() as String?
                                    Double::class -> value.toDoubleOrNull() as String?
                                    BigDecimal::class -> value.toBigDecimalOrNull() as String?
                                    BigInteger::class -> value.toBigIntegerOrNull() as String?
                                    Char::class -> value.firstOrNull() as String?
                                    String::class -> value
                                    Boolean::class -> value.toBooleanStrictOrNull() as String?
                                    else -> null
                                }
                            } else if (element !is JsonNull) GimLogger.warn(
                                ErrorMessages.format(
                                    "Json parse expected: ", String::class.java,
                                    element
                                )
                            )
                        }
                        var valueJson: JsonArray? = null
                        val jsonObject1 = jsonElement.getAsJsonObject()
                        if (jsonObject1.members.containsKey("value")) {
                            val element = jsonObject1.get("value")
                            if (element is JsonPrimitive) {
                                val value = element.getAsString()
                                val targetType: KClass<*> = JsonArray::class
                                // A primitive value converts to null, which skips the whole entry
                                // even when its key was read.
                                valueJson = when (targetType) {
                                    Byte::class -> value.toByteOrNull() as JsonArray?
                                    Short::class -> value.toShortOrNull() as JsonArray?
                                    Int::class -> value.toIntOrNull() as JsonArray?
                                    Long::class -> value.toLongOrNull() as JsonArray?
                                    Float::class -> value.toFloatOrNull() as JsonArray?
                                    Double::class -> value.toDoubleOrNull() as JsonArray?
                                    BigDecimal::class -> value.toBigDecimalOrNull() as JsonArray?
                                    BigInteger::class -> value.toBigIntegerOrNull() as JsonArray?
                                    Char::class -> value.firstOrNull() as JsonArray?
                                    String::class -> value as JsonArray?
                                    Boolean::class -> value.toBooleanStrictOrNull() as JsonArray?
                                    else -> null
                                }
                            } else if (element is JsonArray) {
                                valueJson = element
                            } else if (element !is JsonNull) GimLogger.warn(
                                ErrorMessages.format(
                                    "Json parse expected: ", JsonArray::class.java,
                                    element
                                )
                            )
                        }
                        // values are only read once the key is known
                        if (key != null && valueJson != null) {
                            // Entries need both a key and an array value. For example,
                            // [{"key":"k","value":["x","y"]}, {"key":"z"}] yields only
                            // MetaArray("k", ["x","y"]), because the second entry has no value.
                            val valueList = ArrayList<String>()
                            for (element1 in valueJson.elements) {
                                val strValue: String? = element1.getAsString()
                                // Elements whose string form comes back null are left out, so the
                                // value list can be shorter than the JSON array.
                                if (strValue != null) {
                                    valueList.add(strValue)
                                }
                            }
                            sortedList.add(MetaArray(key, valueList))
                        }
                    }
                    // Entries keep the order of the sorted_metaarray array, with skipped entries
                    // simply missing.
                    list.addAll(sortedList)
                }
            }
            // Reached after the sorted branch, or with an empty list when neither metaarray nor
            // sorted_metaarray produced entries.
            return list
        }
    }

}
