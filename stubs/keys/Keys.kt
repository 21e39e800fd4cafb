/* Stand-ins for an unknown library's keyed items: Keyed values that also carry a sort key (SortKeyed). */
package keys

interface Keyed

interface SortKeyed {
    val key: String
}
