/* Stand-in for kotlinx's ProducerScope (app.channel.OutputScope): the channel a chunked flow sends its lists to. */
package app.channel

import kotlinx.coroutines.channels.ProducerScope

typealias OutputScope = ProducerScope<List<Any?>>
