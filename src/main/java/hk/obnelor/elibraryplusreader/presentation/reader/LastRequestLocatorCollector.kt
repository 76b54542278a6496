/*
 * Turns each update of visible page content into the fragment's lastRequestLocator, branching on
 * the fragment's book type. For text books the locator sits on the current href without its
 * fragment and is pinned by the tail of the first page's visible text. If that page has no text
 * but shows an image, a bare locator is used instead, and the image name may be kept for
 * validation. For image books the locator points at the href's last two path components under
 * OEBPS, with a progression picked from page parity. Interactive books leave the locator
 * untouched.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.utils.lastIndexPathComponents
import hk.obnelor.elibraryplusreader.utils.withoutFragment
import kotlinx.coroutines.flow.FlowCollector
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

internal class LastRequestLocatorCollector(private val fragment: ReaderFragment) :
    FlowCollector<ReaderFragment.LastRequestLocatorUpdateData> {
    override suspend fun emit(value: ReaderFragment.LastRequestLocatorUpdateData) {
        val (visibleWords, visibleImages, pageProgress, currentPageHref) = value

        when (fragment.bookType) {
            BookType.TEXT -> {
                // A null href skips the update, so the previous lastRequestLocator stays in place.
                currentPageHref?.let { href ->
                    val url = Url(href.withoutFragment())!!
                    val firstPageVisibleText = visibleWords?.first as String?
                    val ending = firstPageVisibleText?.takeLast(25)
                    if (!ending.isNullOrEmpty()) {
                        fragment.lastRequestLocator = Locator(
                            href = url,
                            mediaType = MediaType.XHTML,
                            text = Locator.Text(null, ending, null)
                        )
                    } else {
                        val firstPageVisibleImageNames = visibleImages?.first as List<String>?
                        val firstImageName = firstPageVisibleImageNames?.firstOrNull()
                        if (firstImageName != null) {
                            fragment.lastRequestLocator = Locator(
                                href = url,
                                mediaType = MediaType.XHTML
                            )
                            // The image name is recorded only when no text validation is pending,
                            // so it does not sit alongside a text target.
                            if (fragment.validateText == null) {
                                fragment.validateImageName = firstImageName
                            }
                        }
                    }
                }
            }

            BookType.IMAGE -> {
                currentPageHref?.let {
                    val imageName = it.lastIndexPathComponents(2).withoutFragment()
                    val url = Url("OEBPS/$imageName")!!
                    fragment.lastRequestLocator = Locator(
                        href = url,
                        mediaType = MediaType.XHTML,
                        locations = Locator.Locations(
                            progression = when {
                                // Even progress gives 0.5, while odd or null progress gives 0.0.
                                // For example, progress 4 gives 0.5 and progress 3 gives 0.0.
                                pageProgress != null && pageProgress % 2 == 0 -> 0.5
                                else -> 0.0
                            }
                        )
                    )
                }
            }

            BookType.INTERACTIVE -> Unit
        }
    }
}
