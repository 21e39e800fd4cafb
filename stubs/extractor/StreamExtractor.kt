/*
 * Stand-ins for Media3's extractor types: ExtractorsFactory (the extractors to try for a uri),
 * Extractor (StreamExtractor: sniff, the details of a failed sniff, init) and DefaultExtractorInput
 * (DefaultInput: the read position and the peek position ahead of it).
 */
package extractor

import android.net.Uri
import datasource.DataReader
import output.ExtractorOutput

interface ExtractorsFactory {
    fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<StreamExtractor>
}

interface StreamExtractor {
    fun sniff(input: DefaultInput): Boolean

    fun sniffFailureDetails(): List<Any?>

    fun init(output: ExtractorOutput)
}

class DefaultInput(@JvmField val reader: DataReader, @JvmField var position: Long, @JvmField val length: Long) {
    @JvmField var peekPosition: Long = 0
}
