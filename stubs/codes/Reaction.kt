/* Stand-in for a Glide constants holder the key pool reads (codes.Reaction): its character table. */
package codes

object Reaction {
    @JvmField val chars = "0123456789abcdef".toCharArray()
}
