// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.shared.publication: Publication, Link, Locator), which the
// Maven registry does not serve. A publication is its reading order, its table of contents and a reader of its entries.
package org.readium.r2.shared.publication

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

data class Link(
    val href: Url,
    val mediaType: MediaType? = null,
    val title: String? = null,
    val children: List<Link> = emptyList(),
) : java.io.Serializable

@Parcelize
data class Locator(
    val href: Url,
    val mediaType: MediaType,
    val title: String? = null,
    val locations: Locations = Locations(),
    val text: Text = Text(),
) : java.io.Serializable, Parcelable {
    data class Locations(
        val fragments: List<String> = emptyList(),
        val progression: Double? = null,
        val position: Int? = null,
        val totalProgression: Double? = null,
    ) : java.io.Serializable

    data class Text(
        val before: String? = null,
        val highlight: String? = null,
        val after: String? = null,
    ) : java.io.Serializable
}

/** One entry of the publication, read on demand. */
class Resource(private val bytes: () -> ByteArray?) {
    suspend fun read(): Try<ByteArray, Exception> =
        bytes()?.let { Try.success(it) } ?: Try.failure(java.io.FileNotFoundException())

    /** The bytes are read anew on each [read]; nothing stays open. */
    fun close() {}
}

class Publication(
    val readingOrder: List<Link>,
    val tableOfContents: List<Link> = emptyList(),
    private val entry: (Url) -> ByteArray?,
) {
    /** The entry of [link], or null when the publication has no entry at its href. */
    fun get(link: Link): Resource? = entry(link.href)?.let { bytes -> Resource { bytes } }

    fun locatorFromLink(link: Link): Locator? =
        Locator(link.href, link.mediaType ?: MediaType.XHTML, link.title, Locator.Locations(progression = 0.0))
}
