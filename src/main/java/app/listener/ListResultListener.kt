/* Told the outcome of a list request (channels, messages or users): the items, or the error. */
package app.listener

import app.exception.ApiException

interface ListResultListener {
    fun handleQueryResult(result: MutableList<out Any?>?, error: ApiException?)
}
