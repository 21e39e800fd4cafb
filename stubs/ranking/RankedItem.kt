/* Stand-in for an unknown library item sorted by rank, descending. */
package ranking

class RankedItem(@JvmField val rank: Int)
