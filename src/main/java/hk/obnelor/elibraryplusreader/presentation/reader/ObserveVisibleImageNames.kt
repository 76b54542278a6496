/*
 * For image books, each change of visible image names refreshes the page text constraints for the
 * current one- or two-page mode; the names themselves are not used.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.BookType

internal suspend fun ReaderFragment.observeVisibleImageNames() {
    viewModel.currentPageVisibleImageNames.collect { imageNames ->
        if (bookType == BookType.IMAGE) {
            // Image-based EPUB: update text constraints
            val isTwoPage = getIsTwoPageMode()
            updatePageTextConstraints(isTwoPage)
        }
    }
}
