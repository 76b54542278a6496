package hk.obnelor.elibraryplusreader.readium

import org.readium.r2.shared.publication.Publication

// Enhanced data classes
data class ReadiumPublicationData(
    val publication: Publication?,
    val epubData: EPubParseResult
)
