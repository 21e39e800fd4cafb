/*
 * Builds a text message from its JSON form on top of BaseMessage2. It keeps the base message text
 * and reads optional translations, plugins, a poll and creation params from the same object. Each
 * optional field is read only when its key exists and its value is not a JsonNull; otherwise it keeps
 * its default, which is null or an empty plugin list. toJson2 adds to the base class's JSON: it
 * sets type to "MESG", always writes translations and plugins (even when empty), and writes poll
 * and params only when they are set.
 */
package app.message2

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.concurrent.JsonMapper
import app.util.ErrorMessages
import app.logging.GimLogger
import app.message3.UserMessageCreateParams
import app.poll.Poll
import app.poll.codec.MessageCodec

class MessageBody(json: JsonObject) : BaseMessage2(json) {
    /**
     * The value is captured once at construction, and getMessageText returns this captured value.
     */
    @JvmField
    val messageText: String = message

    @JvmField
    var translations: LinkedHashMap<String, String>? = null

    @JvmField
    val plugins: List<Plugin>

    @JvmField
    var poll: Poll? = null

    @JvmField
    var params: UserMessageCreateParams? = null

    init {
        val obj = json.asJsonObject
        val members = obj.asMap()
        if (members.containsKey("translations")) {
            if (obj.get("translations") !is JsonNull) {
                // Collecting the entries into a LinkedHashMap keeps the order in which the JSON
                // object iterates them.
                translations = obj.getAsJsonObject("translations").asMap().entries.associateTo(LinkedHashMap<String, String>()) { entry ->
                    entry.key to entry.value.asString
                }
            }
        }
        // A JsonPrimitive or JsonNull value is ignored silently, and any other type that is not a JsonArray is logged
        // as a warning. In every case except JsonArray, plugins ends up as an empty list.
        val pluginArray: JsonArray? = if (members.containsKey("plugins")) {
            when (val element = obj.get("plugins")) {
                // a primitive can't be read as an array
                is JsonPrimitive -> null
                is JsonArray -> element
                else -> {
                    if (element !is JsonNull) {
                        GimLogger.warn(ErrorMessages.format("Json parse expected: ", JsonArray::class.java, element))
                    }
                    null
                }
            }
        } else {
            null
        }
        plugins = if (pluginArray != null) {
            val list = ArrayList<Plugin>()
            for (element in pluginArray) {
                // Array elements that are not JsonObject are dropped without a warning. For example,
                // three elements with one non-JsonObject give two plugins.
                val plugin = if (element is JsonObject) Plugin(element) else null
                if (plugin != null) {
                    list.add(plugin)
                }
            }
            list
        } else {
            emptyList()
        }
        if (members.containsKey("poll")) {
            if (obj.get("poll") !is JsonNull) {
                // MessageCodec.parsePoll builds the Poll from the member read as an object.
                poll = MessageCodec.run { obj.get("poll").asJsonObject.parsePoll() }
            }
        }
        if (members.containsKey("params")) {
            if (obj.get("params") !is JsonNull) {
                // The params member is deserialized into UserMessageCreateParams through
                // JsonSupport.serializer.
                params = JsonMapper.gson.fromJson(obj.get("params"), UserMessageCreateParams::class.java)
            }
        }
    }

    fun getMessageText(): String {
        return messageText
    }

    override fun toJson2(): JsonObject {
        // Starting from the base class's JSON keeps the base fields, and "type" is then set on top
        // of them.
        val json = super.toJson2().asJsonObject
        json.addProperty("type", "MESG")
        // When translations is null, an empty object is still written under "translations".
        val translationsJson = JsonObject()
        translations?.forEach { (key, value) -> translationsJson.addProperty(key, value) }
        json.add("translations", translationsJson)
        val pluginsJson = JsonArray()
        for (plugin in plugins) {
            val pluginJson = JsonObject()
            pluginJson.addProperty("vendor", plugin.vendor)
            pluginJson.addProperty("type", plugin.type)
            val detailJson = JsonObject()
            // Each detail entry becomes a string member of the "detail" object, in the order the
            // map iterates.
            for ((key, value) in plugin.details) {
                detailJson.addProperty(key, value)
            }
            pluginJson.add("detail", detailJson)
            pluginsJson.add(pluginJson)
        }
        json.add("plugins", pluginsJson)
        // The whole "poll" object is written only when a poll is set.
        poll?.also { p ->
            val pollJson = JsonObject()
            pollJson.addProperty("id", p.id)
            pollJson.addProperty("message_id", p.messageId)
            pollJson.addProperty("title", p.title)
            val data = p.data
            // A poll without data passes null for "data" instead of leaving the key out.
            val dataJson = if (data != null) {
                val textJson = JsonObject()
                textJson.addProperty("text", data.text)
                textJson
            } else {
                null
            }
            pollJson.add("data", dataJson)
            pollJson.addProperty("voter_count", p.voterCount)
            val optionsJson = JsonArray()
            for (option in p.options) {
                val optionJson = JsonObject()
                optionJson.addProperty("poll_id", option.pollId)
                optionJson.addProperty("id", option.id)
                optionJson.addProperty("text", option.text)
                val votersJson = JsonArray()
                for (voter in option.voters) {
                    votersJson.add(voter.toJson())
                }
                optionJson.add("voters", votersJson)
                optionJson.addProperty("vote_count", option.voteCount)
                optionJson.addProperty("created_by", option.createdBy)
                optionJson.addProperty("created_at", option.createdAt)
                optionJson.addProperty("updated_at", option.updatedAt)
                optionJson.addProperty("ts", option.ts)
                optionsJson.add(optionJson)
            }
            pollJson.add("options", optionsJson)
            pollJson.addProperty("created_by", p.createdBy)
            pollJson.addProperty("allow_user_suggestion", p.allowUserSuggestion)
            pollJson.addProperty("allow_multiple_votes", p.allowMultipleVotes)
            pollJson.addProperty("allow_anonymous_votes", p.allowAnonymousVotes)
            pollJson.addProperty("created_at", p.createdAt)
            pollJson.addProperty("updated_at", p.updatedAt)
            pollJson.addProperty("close_at", p.closeAt)
            pollJson.addProperty("status", p.status.value)
            val votedIdsJson = JsonArray()
            // Each voted option ID is wrapped in a JsonPrimitive and added to the array.
            for (id in p.votedOptionIds) {
                votedIdsJson.add(JsonPrimitive(id))
            }
            pollJson.add("voted_option_ids", votedIdsJson)
            json.add("poll", pollJson)
        }

        // Params are serialized through JsonSupport.serializer only when they are set.
        params?.also { p ->
            json.add("params", JsonMapper.gson.toJsonTree(p))
        }
        return json
    }
}
