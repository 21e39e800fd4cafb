/*
 * The poll-option reader as MessageCodec.parsePoll calls it (an extension on each option object):
 * FlutterAuthUtils.parsePollFromJson.
 */
package app.auth.util

import app.poll.PollData
import com.google.gson.JsonObject

fun JsonObject.parsePollFromJson(): PollData = FlutterAuthUtils.parsePollFromJson(this)
