/*
 * Builds a text message from its JSON form on top of BaseMessage2. It keeps the base message text
 * and reads optional translations, plugins, a poll and creation params from the same object. Each
 * optional field is read only when its key exists and its value is not a t_2; otherwise it keeps
 * its default, which is null or an empty plugin list. toJson2 adds to the base class's JSON: it
 * sets type to "MESG", always writes translations and plugins (even when empty), and writes poll
 * and params only when they are set.
 */
package app.message2

import X6.p_2
import X6.t_2
import X6.u_2
import X6.v_2
import app.concurrent.JsonSupport
import app.errors.ErrorMessages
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
        val obj = json.e()
        val members = obj.a
        if (members.containsKey("translations")) {
            if (obj.m("translations") !is t_2) {
                // Collecting the entries into a LinkedHashMap keeps the order in which the JSON
                // object iterates them.
                translations = obj.o("translations").a.entries.associateTo(LinkedHashMap<String, String>()) { entry ->
                    entry.key to entry.value.g()
                }
            }
        }
        // A v_2 or t_2 value is ignored silently, and any other type that is not a p_2 is logged
        // as a warning. In every case except p_2, plugins ends up as an empty list.
        val pluginArray: p_2? = if (members.containsKey("plugins")) {
            when (val element = obj.m("plugins")) {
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
            for (element in pluginArray.a) {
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
            if (obj.m("poll") !is t_2) {
                // MessageCodec.parsePoll builds the Poll from the member read as an object.
                poll = MessageCodec.parsePoll(obj.m("poll").e())
            }
        }
        if (members.containsKey("params")) {
            if (obj.m("params") !is t_2) {
                // The params member is deserialized into UserMessageCreateParams through
                // JsonSupport.serializer.
                params = JsonSupport.serializer.b(obj.m("params"), UserMessageCreateParams::class.java)
            }
        }
    }

    override fun getMessageText(): String {
        return messageText
    }

    override fun toJson2(): u_2 {
        // Starting from the base class's JSON keeps the base fields, and "type" is then set on top
        // of them.
        val json = super.toJson2().e()
        json.l("type", "MESG")
        // When translations is null, an empty object is still written under "translations".
        val translationsJson = u_2()
        translations?.forEach { (key, value) -> translationsJson.l(key, value) }
        json.i("translations", translationsJson)
        val pluginsJson = p_2()
        for (plugin in plugins) {
            val pluginJson = u_2()
            pluginJson.l("vendor", plugin.vendor)
            pluginJson.l("type", plugin.type)
            val detailJson = u_2()
            // Each detail entry becomes a string member of the "detail" object, in the order the
            // map iterates.
            for ((key, value) in plugin.details) {
                detailJson.l(key, value)
            }
            pluginJson.i("detail", detailJson)
            pluginsJson.i(pluginJson)
        }
        json.i("plugins", pluginsJson)
        // The whole "poll" object is written only when a poll is set.
        poll?.also { p ->
            val pollJson = u_2()
            pollJson.k("id", p.pollId)
            pollJson.k("message_id", p.messageId)
            pollJson.l("title", p.title)
            val data = p.data
            // A poll without data passes null for "data" instead of leaving the key out.
            val dataJson = if (data != null) {
                val textJson = u_2()
                textJson.l("text", data.text)
                textJson
            } else {
                null
            }
            pollJson.i("data", dataJson)
            pollJson.k("voter_count", p.voterCount)
            val optionsJson = p_2()
            for (option in p.options) {
                val optionJson = u_2()
                optionJson.k("poll_id", option.pollId)
                optionJson.k("id", option.id)
                optionJson.l("text", option.text)
                val votersJson = p_2()
                for (voter in option.voters) {
                    votersJson.i(voter.toJson())
                }
                optionJson.i("voters", votersJson)
                optionJson.k("vote_count", option.voteCount)
                optionJson.l("created_by", option.createdBy)
                optionJson.k("created_at", option.createdAt)
                optionJson.k("updated_at", option.updatedAt)
                optionJson.k("ts", option.ts)
                optionsJson.i(optionJson)
            }
            pollJson.i("options", optionsJson)
            pollJson.l("created_by", p.createdBy)
            pollJson.j("allow_user_suggestion", p.allowUserSuggestion)
            pollJson.j("allow_multiple_votes", p.allowMultipleVotes)
            pollJson.j("allow_anonymous_votes", p.allowAnonymousVotes)
            pollJson.k("created_at", p.createdAt)
            pollJson.k("updated_at", p.updatedAt)
            pollJson.k("close_at", p.closeAt)
            pollJson.l("status", p.status.value)
            val votedIdsJson = p_2()
            // Each voted option ID is wrapped in a v_2 and added straight to the array's list a.
            for (id in p.votedPollOptionIds) {
                votedIdsJson.a.add(v_2(id))
            }
            pollJson.i("voted_option_ids", votedIdsJson)
            json.i("poll", pollJson)
        }

        // Params are serialized through JsonSupport.serializer only when they are set.
        params?.also { p ->
            json.i("params", JsonSupport.serializer.l(p))
        }
        return json
    }
}
