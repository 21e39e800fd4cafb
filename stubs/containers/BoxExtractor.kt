/* Stand-in for Media3's Mp4Extractor (containers.BoxExtractor). */
package containers

import extractors.Extractor

class BoxExtractor : Extractor
