/* Stand-in for the Facebook SDK's CallbackManager interface (callback.CallbackRegistry). */
package callback

interface CallbackRegistry
