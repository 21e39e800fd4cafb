/*
 * Builds a text message from its JSON form on top of BaseMessage2. It keeps the base message text
 * and reads optional translations, plugins, a poll and creation params from the same object. Each
 * optional field is read only when its key exists and its value is not a t_2; otherwise it keeps
 * its default, which is null or an empty plugin list. toJson2 adds to the base class's JSON: it
 * sets type to "MESG", always writes translations and plugins (even when empty), and writes poll
 * and params only when they are set.
 */
package app.message2

import com.google.gson.JsonArray as p_2
import com.google.gson.JsonNull as t_2
import com.google.gson.JsonObject as u_2
import com.google.gson.JsonPrimitive as v_2
import app.concurrent.JsonMapper
import app.util.ErrorMessages
import app.logging.GimLogger
import app.message3.UserMessageCreateParams
import app.poll.Poll
import app.poll.codec.MessageCodec

class MessageBody(json: u_2) : BaseMessage2(json) {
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
            if (obj.get("translations") !is t_2) {
                // Collecting the entries into a LinkedHashMap keeps the order in which the JSON
                // object iterates them.
                translations = obj.getAsJsonObject("translations").asMap().entries.associateTo(LinkedHashMap<String, String>()) { entry ->
                    entry.key to entry.value.asString
                }
            }
        }
        // A v_2 or t_2 value is ignored silently, and any other type that is not a p_2 is logged
        // as a warning. In every case except p_2, plugins ends up as an empty list.
        val pluginArray: p_2? = if (members.containsKey("plugins")) {
            when (val element = obj.get("plugins")) {
                // a primitive can't be read as an array
                is v_2 -> null
                is p_2 -> element
                else -> {
                    if (element !is t_2) {
                        GimLogger.warn(ErrorMessages.format("Json parse expected: ", p_2::class.java, element))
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
                // Array elements that are not u_2 are dropped without a warning. For example,
                // three elements with one non-u_2 give two plugins.
                val plugin = if (element is u_2) Plugin(element) else null
                if (plugin != null) {
                    list.add(plugin)
                }
            }
            list
        } else {
            emptyList()
        }
        if (members.containsKey("poll")) {
            if (obj.get("poll") !is t_2) {
                // MessageCodec.parsePoll builds the Poll from the member read as an object.
                poll = MessageCodec.run { obj.get("poll").asJsonObject.parsePoll() }
            }
        }
        if (members.containsKey("params")) {
            if (obj.get("params") !is t_2) {
                // The params member is deserialized into UserMessageCreateParams through
                // JsonSupport.serializer.
                params = JsonMapper.gson.fromJson(obj.get("params"), UserMessageCreateParams::class.java)
            }
        }
    }

    fun getMessageText(): String {
        return messageText
    }

    override fun toJson2(): u_2 {
        // Starting from the base class's JSON keeps the base fields, and "type" is then set on top
        // of them.
        val json = super.toJson2().asJsonObject
        json.addProperty("type", "MESG")
        // When translations is null, an empty object is still written under "translations".
        val translationsJson = u_2()
        translations?.forEach { (key, value) -> translationsJson.addProperty(key, value) }
        json.add("translations", translationsJson)
        val pluginsJson = p_2()
        for (plugin in plugins) {
            val pluginJson = u_2()
            pluginJson.addProperty("vendor", plugin.vendor)
            pluginJson.addProperty("type", plugin.type)
            val detailJson = u_2()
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
            val pollJson = u_2()
            pollJson.addProperty("id", p.id)
            pollJson.addProperty("message_id", p.messageId)
            pollJson.addProperty("title", p.title)
            val data = p.data
            // A poll without data passes null for "data" instead of leaving the key out.
            val dataJson = if (data != null) {
                val textJson = u_2()
                textJson.addProperty("text", data.text)
                textJson
            } else {
                null
            }
            pollJson.add("data", dataJson)
            pollJson.addProperty("voter_count", p.voterCount)
            val optionsJson = p_2()
            for (option in p.options) {
                val optionJson = u_2()
                optionJson.addProperty("poll_id", option.pollId)
                optionJson.addProperty("id", option.id)
                optionJson.addProperty("text", option.text)
                val votersJson = p_2()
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
            val votedIdsJson = p_2()
            // Each voted option ID is wrapped in a v_2 and added straight to the array's list a.
            for (id in p.votedOptionIds) {
                votedIdsJson.add(v_2(id))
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
