/* Stand-in for an unknown library item sorted by index, descending. */
package items

class ItemInfo(@JvmField val index: Int)
