/* Stand-in for Media3's DataReader (datasource.DataReader): reads up to length bytes into buffer, or -1 at the end. */
package datasource

interface DataReader {
    fun read(buffer: ByteArray, offset: Int, length: Int): Int
}
