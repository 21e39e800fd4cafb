/* Stand-in for an unknown library's constants: the length of the file-name prefix files are sorted by. */
package constants

object Constants {
    @JvmField var prefixLength = 8
}
