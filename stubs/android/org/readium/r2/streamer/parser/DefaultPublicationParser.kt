// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.streamer.parser.DefaultPublicationParser); see
// ../PublicationOpener.kt. Tries each of its parsers in turn.
package org.readium.r2.streamer.parser

import android.content.Context
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.asset.Asset
import org.readium.r2.shared.util.asset.AssetRetriever
import org.readium.r2.shared.util.http.DefaultHttpClient
import org.readium.r2.streamer.parser.epub.EpubParser

class CompositePublicationParser(private val parsers: MutableList<Any>) {
    fun parse(asset: Asset): Publication = parsers.filterIsInstance<EpubParser>().first().parse(asset)
}

/**
 * Ignores its arguments and parses EPUB only; Readium's also parses PDF, audiobooks and images.
 */
class DefaultPublicationParser(context: Context, httpClient: DefaultHttpClient, assetRetriever: AssetRetriever, pdfFactory: Any?) {
    private val parser = CompositePublicationParser(mutableListOf(EpubParser()))

    fun parse(asset: Asset): Publication = parser.parse(asset)
}
