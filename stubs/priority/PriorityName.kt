/* Stand-in for an unknown library entry sorted by priority, then name. */
package priority

class PriorityName(@JvmField val priority: Int, @JvmField val name: String)
