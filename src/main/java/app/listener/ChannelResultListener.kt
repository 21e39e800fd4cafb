/* Told the outcome of fetching a group channel: the channel, or the error. */
package app.listener

import app.chat.sync.GroupChannel
import app.exception.ApiException

interface ChannelResultListener {
    fun handleChannelResult(channel: GroupChannel?, error: ApiException?)
}
