/* Stand-in for an unknown library's holder of a sink (holder.Holder, ActionLambda kind 2). */
package holder

class Holder(@JvmField val delegate: Any?)
