/* Stand-in for an unknown library's sort key read by SortComparator kinds 0 and 1: an order and a score. */
package sorting

class ScoredItem(@JvmField val order: Int, @JvmField val score: Int)
