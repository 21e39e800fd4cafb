/* Stand-in for an unknown library's named value, sorted by name (SortComparator kind 2). */
package app.dispatch

class NamedValue(@JvmField val name: String)
