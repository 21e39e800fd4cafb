/* Hands a fetched channel to a ChannelResultListener (kind 0: as a GroupChannel). */
package app.chat.sync

import app.exception.ApiException
import app.listener.ChannelResultListener

class ParamInvoker(private val listener: ChannelResultListener, private val kind: Int) : (BaseChannel?, ApiException?) -> Unit {
    override fun invoke(channel: BaseChannel?, e: ApiException?) {
        listener.handleChannelResult(channel as? GroupChannel, e)
    }
}
