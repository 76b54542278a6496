/*
 * Combines the interactive book's page list, current 1-based page index, UI state and loading flag
 * into one InteractiveBookUpdateData. When the book is interactive and not loading, it updates the
 * total page count, page label, page content and navigation buttons.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.page.Page
import hk.obnelor.elibraryplusreader.presentation.reader.viewmodel.ReaderViewModel
import kotlinx.coroutines.flow.combine

/**
 * Observe interactive book pages (when swiping pages or moving to a different chapter)
 *
 * @receiver ReaderFragment
 */
internal suspend fun ReaderFragment.observeInteractiveBookPages() {
    combine(
        viewModel.interactiveBookPages,
        viewModel.currentInteractiveBookPageIndex,
        viewModel.uiState,
        viewModel.isLoading
    ) { pages: List<Page>,
        currentIndex: Int,
        state: ReaderViewModel.ReaderUiState,
        isLoading:
        Boolean ->
        ReaderFragment.InteractiveBookUpdateData(pages, currentIndex, state.book?.bookType, isLoading)
    }.collect { (pages, pageIndex, bookType, isLoading) ->
        if (bookType != BookType.INTERACTIVE || isLoading) return@collect
        tocHelper.updateTotalPageNumberForInteractiveBook(pages.size)
        updateOnScreenPageText(false)
        // Valid indices run from 1 to pages.size. With 10 pages, an index of 0 or 11 stops here,
        // after the total and the label were already refreshed.
        if (pageIndex < 1 || pageIndex >= pages.size + 1) return@collect
        // The page is matched by its pageNumber, not by list position, so currentPage is null if
        // no page carries that number.
        val currentPage = pages.firstOrNull { it.pageNumber == pageIndex }
        loadPageContent(currentPage)
        updateNavigationButtons(pageIndex, pages.size)
        if (ELibraryReader.isSample) {
            checkPageLimitForImageOrInteractiveBook(pageIndex)
        }
    }
}
