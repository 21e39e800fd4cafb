/* Stand-in for a Media3 item sorted by the order in its details (SortComparator kind 12). */
package app.net

class MediaItem(@JvmField val details: Details) {
    class Details(@JvmField val order: Int)
}
