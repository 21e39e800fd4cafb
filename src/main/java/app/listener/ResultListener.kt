/* Told the outcome of an operation that yields nothing: null on success, else the error. */
package app.listener

import app.exception.ApiException

fun interface ResultListener {
    fun onResult(e: ApiException?)
}
