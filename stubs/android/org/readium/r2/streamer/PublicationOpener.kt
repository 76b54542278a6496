// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.streamer: PublicationOpener, DefaultPublicationParser,
// EpubParser, EpubPositionsService), which the Maven registry does not serve. Opens an EPUB archive: reading order
// from the OPF spine, table of contents from the navigation document or the NCX, entries read from the zip.
package org.readium.r2.streamer

import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.asset.Asset
import org.readium.r2.streamer.parser.DefaultPublicationParser

class PublicationOpener(private val parser: DefaultPublicationParser) {
    class OpenError(override val message: String) : Exception(message)

    suspend fun open(asset: Asset, allowUserInteraction: Boolean): Try<Publication, OpenError> =
        try {
            Try.success(parser.parse(asset))
        } catch (e: Exception) {
            Try.failure(OpenError("${asset.file.name}: ${e.message}"))
        }
}
