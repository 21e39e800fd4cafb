/* Stand-in for Media3's ExtractorOutput (output.ExtractorOutput): where an extractor puts its tracks; no member is called here. */
package output

interface ExtractorOutput
