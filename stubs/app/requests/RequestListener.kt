/* Stand-in for a listener role of app.dispatch3.Reaction (app.requests.RequestListener): told a request's result. */
package app.requests

interface RequestListener {
    fun onSuccess(o: Any?)
}
