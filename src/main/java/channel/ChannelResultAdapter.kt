/* The completion of a channel fetch (kind 1): the ResultDispatcher is told the error, or null once the channel is there. */
package channel

import app.chat.ResultDispatcher
import app.chat.sync.BaseChannel
import app.exception.ApiException

class ChannelResultAdapter(@JvmField val handler: ResultDispatcher, @JvmField val kind: Int) : (BaseChannel?, ApiException?) -> Unit {
    override fun invoke(channel: BaseChannel?, error: ApiException?) {
        handler.onResult(error)
    }
}
