/* Stand-in for a library interface that codecs.CodecName implements (role unknown): fail(), which throws. */
package factories

interface CollectionFactory {
    fun fail(): Any?
}
