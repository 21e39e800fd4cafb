/* Stand-in for Media3's AdtsExtractor (app.player.AdtsExtractor). */
package app.player

import extractors.Extractor

class AdtsExtractor : Extractor
