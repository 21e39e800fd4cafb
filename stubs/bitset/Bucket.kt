/* Stand-in for RecyclerView's ChildHelper.Bucket (bitset.Bucket): a bit set of hidden children, printed as its bits. */
package bitset

class Bucket(@JvmField var data: Long) {
    override fun toString(): String = java.lang.Long.toBinaryString(data)
}
