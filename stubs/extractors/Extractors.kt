/* Stand-ins for Media3's Extractor and ExtractorsFactory (extractors.Registrar). */
package extractors

interface Extractor

interface Registrar {
    fun createExtractors(): Array<Extractor>
}
