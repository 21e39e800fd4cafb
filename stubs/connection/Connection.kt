/* Stand-in for a library completer holder (connection.Connection): the pending subscription, resolved once. */
package connection

class Connection(@JvmField var subscription: Subscription?) {
    interface Subscription {
        fun resolve(value: Any?)
    }
}
