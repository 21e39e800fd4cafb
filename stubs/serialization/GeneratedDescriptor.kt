/* Stand-in for kotlinx.serialization's PluginGeneratedSerialDescriptor: element names and their descriptors. */
package serialization

class GeneratedDescriptor(val serialName: String, val elementNames: List<String>, private val elements: List<GeneratedDescriptor>) {
    fun elementDescriptor(index: Int): GeneratedDescriptor = elements[index]
}
