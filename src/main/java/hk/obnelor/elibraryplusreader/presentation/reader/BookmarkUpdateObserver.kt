package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.BookType
import kotlinx.coroutines.flow.combine

/**
 * Observes the current page state changes and routes them to the bookmark UI
 * update for the current [ReaderFragment.bookType]. Collects a combined flow of:
 * - [ReaderViewModel.bookmarks] — bookmarks list
 * - [ReaderViewModel.currentPageStartCfi] / [ReaderViewModel.currentPageEndCfi] — EPUB CFI range
 * - [ReaderViewModel.currentPageNumber] — current page number
 * - [ReaderViewModel.currentPageVisibleImageNames] — visible image names
 *
 * which route to
 * [ReaderFragment.updateTextBookBookmarkState] for TEXT, or
 * [ReaderFragment.updateImageAndInteractiveBookBookmarkState] for IMAGE and INTERACTIVE.
 */
internal class BookmarkUpdateObserver(private val fragment: ReaderFragment) {
    suspend fun observe() {
        // Nothing arrives until all five flows have emitted. bookType is read on every emission,
        // not once when collection starts.
        combine(
            fragment.viewModel.bookmarks,
            fragment.viewModel.currentPageStartCfi,
            fragment.viewModel.currentPageEndCfi,
            fragment.viewModel.currentPageNumber,
            fragment.viewModel.currentPageVisibleImageNames
        ) { persistedCfiBookmarks, startCfi, endCfi, pageNumber, visibleImageNames ->
            ReaderFragment.BookmarkUpdateData(
                persistedCfiBookmarks,
                startCfi,
                endCfi,
                pageNumber,
                visibleImageNames
            )
        }.collect { (persistedCfiBookmarks, startCfi, endCfi, pageNumber, visibleImageNames) ->
            when (fragment.bookType) {
                // Text books match bookmarks by the CFI range and the visible image names. The
                // page number is not passed here.
                BookType.TEXT -> {
                    fragment.updateTextBookBookmarkState(
                        startCfi,
                        endCfi,
                        visibleImageNames,
                        persistedCfiBookmarks
                    )
                }

                // Image and interactive books match bookmarks by page number only. The CFIs and
                // image names are not passed here.
                BookType.IMAGE, BookType.INTERACTIVE -> {
                    fragment.updateImageAndInteractiveBookBookmarkState(
                        pageNumber,
                        persistedCfiBookmarks
                    )
                }
            }
        }
    }

}
