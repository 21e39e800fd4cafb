/* Stand-in for a gallery plugin's sort order (OrderBy): the column and whether it ascends. */
package media

class OrderBy(@JvmField val column: String, @JvmField val isAsc: Boolean)
